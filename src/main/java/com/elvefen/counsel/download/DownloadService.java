/*
 * Downloads one file per queued intent on the IntentService worker thread, writing the HTTP body
 * to a path given in the intent and reporting through a ResultReceiver and a foreground
 * notification. onHandleIntent copies the extras into fields, registers a pause receiver, then
 * runs either a fresh download or a ranged resume, depending on saved byte counts and whether the
 * file exists. Both loops update the notification at exact 20 % steps, and at 100 %
 * updateProgressNotification broadcasts completion and records the file in the database. The
 * connection and byte counters are fields that the pause receiver reads from another thread, and
 * onDestroy sets the static isCancled.
 */
package com.elvefen.counsel.download;

import android.app.AlertDialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.R;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService{

    public static int downloadedPosition = -2;
	public String 				TAG = getClass().getSimpleName();

	 private NotificationCompat.Builder  mBuilder;
	 private NotificationManager 		 mNotifyManager;
    /**
     * The download loops read from this connection, and the pause receiver disconnects it from its
     * own thread.
     */
    private HttpURLConnection conection;
	private DownloadCompleteBroadCastReceiver  				mPauseBroadCastReceiver;
	public static final String NOTIFY_DOWNLOAD_CANCEL = "com.tutorialsface.download.cancel";
	/**
	 * Result codes sent through the caller's ResultReceiver.
	 */
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static boolean shouldContinue;
	public static final int STATUS_ERROR = 2;

    private String type;
    private String title;
    private String duration;
    private String author;
    private String nid = "";
	/**
	 * Expected total bytes; getContentLength gives -1 when the server reports no length.
	 */
	private int lenghtOfFile = 0;
	/**
	 * Bytes written so far; it is also loaded from shared preferences, where it sets the resume
	 * decision and the resume write position.
	 */
	private int downloaded_length =0 ;
	private String filePath="";
	
	
	private int total_length =0 ;
	
	


	/**
	 * Set in onDestroy, so a download still running after its service was stopped skips its
	 * notifications and intents; each new service clears it in onCreate.
	 */
	public static boolean isCancled =false;
	/**
	 * startForeground and later notify calls share this id, so each progress update replaces the
	 * foreground notification.
	 */
	private final int NOTIFICATION_ID = 5;
	AlertDialog _alertDialog = null;
	public DownloadService() {
		// IntentService uses this name for its worker thread.
		super(DownloadService.class.getName());
	}
	@Override
	public void onCreate() {
		super.onCreate();
		isCancled = false;

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// Runs on the main thread at each start, before the intent is queued for onHandleIntent;
		// when the extra is absent the flag becomes true.
		shouldContinue = intent.getBooleanExtra(KeyConstant.SHOULDCONTINUE, true);
		return super.onStartCommand(intent, flags, startId);
	}
	protected void onHandleIntent(Intent intent) {
        // Once onDestroy has run, intents still reaching this instance do nothing.
        if(!isCancled) {
            String url = "", filepath = "", fileName = "";
            ResultReceiver receiver = null;
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(NOTIFY_DOWNLOAD_CANCEL);
            boolean status = false;
            if (intent != null) {
                receiver = intent.getParcelableExtra(KeyConstant.RECEIVER);
                url = intent.getStringExtra(KeyConstant.URL);
                filepath = intent.getStringExtra(KeyConstant.FILEPATH);
                fileName = intent.getStringExtra(KeyConstant.FILENAME);
                type = intent.getStringExtra(KeyConstant.TYPE);
                title = intent.getStringExtra(KeyConstant.TITLE);
                duration = intent.getStringExtra(KeyConstant.DURATION);
                author = intent.getStringExtra(KeyConstant.AUTHOR);
                nid = intent.getStringExtra(KeyConstant.ID);
            }
            // Each intent registers for pause broadcasts; updateProgressNotification unregisters
            // at 100 %.
            registerDownloadCompleteReceiver();
            Bundle bundle = new Bundle();
            bundle.putString(KeyConstant.LINK, url);
            bundle.putString(KeyConstant.FILEPATH, filepath);
            bundle.putString(KeyConstant.FILENAME, fileName);
            // With an empty or missing URL nothing is sent to the receiver and no notification
            // appears.
            if (!TextUtils.isEmpty(url)) {
                /* Update UI: Download Service is Running */
                receiver.send(STATUS_RUNNING, Bundle.EMPTY);
                mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setContentTitle("Downloading " + fileName)
                        .setContentText("Download in progress - 0 %")
                        .setSmallIcon(R.drawable.ic_file_download_white_36dp)
                        .setColor(getResources().getColor(R.color.colorPrimary));
                // A max of 0 shows no progress bar until the first percentage update.
                mBuilder.setContentText("Initializing Download").setProgress(0, 0, false).setOngoing(true).setAutoCancel(true);
                if (!isCancled)
                    startForeground(NOTIFICATION_ID, mBuilder.build());
                try {
                    File RootFile = new File(filepath);
                    // Both saved lengths must be present. Otherwise total_length and
                    // downloaded_length keep their earlier values, which are 0 in a new instance.
                    if (!(AndroidUtility.retrieveFromSharedPref(getApplicationContext(), getString(R.string.length_of_file)).equalsIgnoreCase("")) &&
                            !(AndroidUtility.retrieveFromSharedPref(getApplicationContext(), getString(R.string.length_of_downloaded)).equalsIgnoreCase(""))) {
                        total_length = Integer.parseInt(AndroidUtility.retrieveFromSharedPref(getApplicationContext(), getString(R.string.length_of_file)));
                        downloaded_length = Integer.parseInt(AndroidUtility.retrieveFromSharedPref(getApplicationContext(), getString(R.string.length_of_downloaded)));
                    }

                    // A fresh download also runs when the saved counts are equal, for example 0
                    // and 0 with no saved values.
                    if (RootFile.exists() && total_length != downloaded_length) {

                        downloadRemainingData(url, filepath, RootFile, bundle, receiver, status, nid);

                    } else {

                        AndroidUtility.saveInSharedPref(getApplicationContext(), nid, getString(R.string.downloaded_video_nid));
                        downloadData(url, filepath, RootFile, bundle, receiver, status, nid);
                    }


                } catch (Exception e) {
                    Log.d("error", e.toString());
                    bundle.putString(Intent.EXTRA_TEXT, e.toString());
                    receiver.send(STATUS_ERROR, bundle);
                }

            }
        }
    }
	
	
	 private void  downloadData(String url, String path, File RootFile, Bundle bundle, ResultReceiver receiver,boolean status,String nid) throws IOException {
	        int count;

	        // This path encodes spaces in the URL as %20.
	        URL downloadUrl = new URL(url.replaceAll(" ", "%20"));
	        conection = (HttpURLConnection) downloadUrl.openConnection();
	        conection.setRequestMethod("GET");
	        conection.connect();
	        lenghtOfFile = conection.getContentLength();
	        total_length=lenghtOfFile;
	        long total = 0;
	        Double progress = 0.0;

	        /* Save File */
	        FileOutputStream output = new FileOutputStream(path);
	        InputStream in = conection.getInputStream();
	        byte[] buffer = new byte[1024];
	        while ((count = in.read(buffer)) > 0) {
	            total += count;

	            // Integer division runs before the cast. With 1,024,000 bytes, a total of 204,800
	            // gives 20 and 215,040 gives 21. A length of -1 makes every value negative, so no
	            // case matches.
	            progress = (double) (total * 100 / lenghtOfFile);
				Log.e("progress",total+" "+lenghtOfFile+" "+progress);
	            downloaded_length = (int) total;
	            int update_progress=0;
	            try {
                    update_progress=progress.intValue();

                }catch (Exception e1)
                {
                    e1.printStackTrace();

                }
	            // Only exact multiples of 20 notify. With 1024-byte chunks, every chunk read while
	            // the percentage stays at such a value repeats the notification.
	            switch (update_progress)
	            {

	                case 0:
	                    updateProgressNotification(update_progress,path,nid);
	                    break;

	                case 20:
	                    updateProgressNotification(update_progress,path,nid);
	                    break;

	                case 40:
	                    updateProgressNotification(update_progress,path,nid);
	                    break;

	                case 60:
	                    updateProgressNotification(update_progress,path,nid);
	                    break;

	                case 80:
	                    updateProgressNotification(update_progress,path,nid);
	                    break;

	                case 100:
	                    updateProgressNotification(update_progress,path,nid);
	                    break;

	                default:
	                    break;

	            }


	            output.write(buffer, 0, count);
	        }

	        //Close all streams
	        output.flush();
	        in.close();
	        output.close();
	        // Without a length from the server no chunk reaches 100 %, so the completion work runs here.
	        if (lenghtOfFile <= 0)
	            updateProgressNotification(100, path, nid);
	        // The caller reads the saved file location under "file_path".
	        bundle.putString("file_path",RootFile.toString());
	        receiver.send(STATUS_FINISHED, bundle);
	        // The true argument also removes the notification.
	        stopForeground(true);

	    
	}
	 
	  private void  downloadRemainingData(String urlString,String path,File RootFile,Bundle bundle,ResultReceiver receiver,boolean status,String nid) throws IOException
	    {
	        int count;

	        Long downloadedSize = 0L;
	        Double progress = 0.0;

	        StorageHelper.getFolderPath(getApplicationContext());
	        File outPutFileCache = new File(path);
	        URL url = new URL(urlString);
	         conection = (HttpURLConnection)url.openConnection();


	        // Resume from the bytes already on disk
	        if (outPutFileCache.exists())
	        {
	            downloadedSize = outPutFileCache.length();
	            // The Range start is the byte count of the file on disk. On a ranged reply,
	            // getContentLength gives only the remaining bytes.
	            conection.setRequestProperty("Range", "bytes=" + outPutFileCache.length() + "-");
	            conection.setAllowUserInteraction(true);
	        }

	        conection.setRequestMethod("GET");
	        // A connect delay over 14 s or a read stall over 20 s throws. onHandleIntent turns
	        // that into STATUS_ERROR.
	        conection.setConnectTimeout(14000);
	        conection.setReadTimeout(20000);
	        conection.connect();
	        BufferedInputStream bufferedInputStream = new BufferedInputStream(conection.getInputStream());
	        RandomAccessFile randomAccessFile = new RandomAccessFile(outPutFileCache, "rw");
	        // Writing resumes at the downloaded count loaded from shared preferences.
	        randomAccessFile.seek(downloaded_length);
	        // Adds the bytes already on disk to the remaining length. For example, 400 on disk and
	        // 600 remaining give 1000, so percentages cover the whole file.
	        lenghtOfFile = conection.getContentLength() + downloadedSize.intValue();
	        total_length=lenghtOfFile;

	        long total = downloaded_length;

	        byte[] buffer = new byte[1024];
	        while ((count = bufferedInputStream.read(buffer)) > 0) {
	            total += count;
	            downloaded_length = (int) total;
	            randomAccessFile.write(buffer, 0, count);
	            progress = (double) (total * 100 / lenghtOfFile);
				Log.e("progress",total+" "+lenghtOfFile+" "+progress);
	            int update_progress=0;
	            try {
                    update_progress=progress.intValue();

                }catch (Exception e1)
                {
                    e1.printStackTrace();

                }
	            switch (update_progress)
	            {

                    case 0:
                        updateProgressNotification(update_progress,path,nid);
                        break;

                    case 20:
                        updateProgressNotification(update_progress,path,nid);
                        break;

                    case 40:
                        updateProgressNotification(update_progress,path,nid);
                        break;

                    case 60:
                        updateProgressNotification(update_progress,path,nid);
                        break;

                    case 80:
                        updateProgressNotification(update_progress,path,nid);
                        break;

                    case 100:
                        updateProgressNotification(update_progress,path,nid);
                        break;

                    default:
                        break;

                }

	        }


	        bufferedInputStream.close();
	        randomAccessFile.close();
	        // No remaining length was reported, so no chunk matched 100 %, and the completion work
	        // runs here.
	        if (conection.getContentLength() <= 0)
	            updateProgressNotification(100, path, nid);
	        bundle.putString("file_path", RootFile.toString());
	        receiver.send(STATUS_FINISHED, bundle);
	        stopForeground(true);
	    }
	
	/**
	 * Does nothing after onDestroy. At 100 % it cancels the notification and broadcasts
	 * BROADCAST_DOWNLOADCOMPLETE with the path. It then unregisters the pause receiver, inserts a
	 * database row with the saved uid, "yes", the path, nid and metadata, and on KitKat or older
	 * calls stopSelf. Failures there are printed and swallowed.
	 */
	private void updateProgressNotification(int percentageCopied,String paths,String nid) {
        if (!isCancled) {
			mBuilder.setProgress(100, percentageCopied, false);
			mBuilder.setContentText("Download in progress - " + String.valueOf(percentageCopied) + " %");

			mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
			if (percentageCopied == 100) {
				try {
					SongService.cancelNotification(getApplicationContext(), NOTIFICATION_ID);
					Intent broadcastintent = new Intent();
					broadcastintent.putExtra("path", paths);

					broadcastintent.setAction(AppConstant.BROADCAST_DOWNLOADCOMPLETE);
					sendBroadcast(broadcastintent);
					// The null check inside makes repeated 100 % calls harmless here.
					unRegisterDownloadCompleteReciver();
					DBQueryHelper dbQueryHelper=new DBQueryHelper(DownloadService.this);
					dbQueryHelper.open();
					 dbQueryHelper.insertUser(AndroidUtility.retrieveFromSharedPref(DownloadService.this,getString(R.string.uid)),"yes", paths, nid, type, title,duration,author);
					if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
						stopSelf();
					}


				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}

	}
	@Override
	public void onDestroy() {
		SongService.cancelNotification(getApplicationContext(), NOTIFICATION_ID);
		// The flag is static, so a download still running on the worker thread sees it and skips
		// its notifications.
		isCancled= true;
		super.onDestroy();
	}
	
	/**
	 * Handles BROADCAST_DOWNLOADPAUSE on the main thread. It disconnects the shared connection
	 * that the worker is reading from, then marks this nid "paused" in the database with the
	 * current total and downloaded counts.
	 */
	private class DownloadCompleteBroadCastReceiver  extends BroadcastReceiver {


	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	
	    	
			// Keeps disconnect off the main thread where onReceive runs. A null check covers a
			// pause that arrives before any connection opens.
			Thread thread = new Thread() {
		        @Override
		        public void run() {
                    if ((conection != null))
                    {

                        conection.disconnect();
                    }

		        }
		      };
		      thread.start();
	    	/* ============   Here pause currnt downloading =================*/
	    	/*============ Here update current video in database==============*/
	    	DBQueryHelper dbQueryHelper=new DBQueryHelper(getApplicationContext());
	    	dbQueryHelper.open();
	    	dbQueryHelper.updateDownloadDetails("paused",nid, String.valueOf(total_length), String.valueOf(downloaded_length));
	    	dbQueryHelper.close();
	    	
	    	
	    	
	    }
	}
	
	private void showConfirmationDialog() {
	    int sdk = Build.VERSION.SDK_INT;
	    int theme;
	    // Holo dialog theme from Honeycomb on, the older light theme below.
	    if(sdk >= Build.VERSION_CODES.HONEYCOMB) {
	       theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
	    } else {
	       theme = android.R.style.Theme_Light_NoTitleBar;
	    }
	     
	    // Both buttons only dismiss. The listeners reach the dialog through _alertDialog, which is
	    // assigned before show, so it is set by the time a click arrives.
	    AlertDialog alertDialog
	       = new AlertDialog.Builder(DownloadService.this, theme)
	        .setTitle("Cancel Download")
	        .setMessage("Do you want to cancel  this download?")
	        .setCancelable(true)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	           // Dismiss the dialog
	           _alertDialog.dismiss();
	        }            
	     })

			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// just dismiss dialog
					_alertDialog.dismiss();
				}
			}).create();
	    // Shown from a service, so it needs a system alert window
	    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	     
	    // A transparent window background leaves only the themed dialog visible.
	    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    // Show your dialog!
	    _alertDialog = alertDialog;
	    _alertDialog.show();
	}
	/**
	 * Replaces the application's downloadedDetailsModels with every row from the database. It then
	 * walks the entries whose status is not "start" and tests each for "running".
	 */
	public   void 	getNextVideoToStart(DBQueryHelper dbQueryHelper)
	{
		ApplicationElvefenCounsel application=(ApplicationElvefenCounsel) getApplication();
		application.downloadedDetailsModels=dbQueryHelper.getAllDownloadDetails();
		for (int i=0;i<application.downloadedDetailsModels.size();i++)
		{
			if (!(application.downloadedDetailsModels.get(i).getIsDownload().equalsIgnoreCase("start")))
			{
				
				if ((application.downloadedDetailsModels.get(i).getIsDownload().equalsIgnoreCase("running")))
				{
					
					
				}
				
			}
		}
		
		
		
		
	}

	/**
	 * The receiver object is created once and reused. Registration uses the application context,
	 * which unRegisterDownloadCompleteReciver must match.
	 */
	public void registerDownloadCompleteReceiver() {
		if (mPauseBroadCastReceiver == null)
			mPauseBroadCastReceiver = new DownloadCompleteBroadCastReceiver();
		IntentFilter mIntentFilter = new IntentFilter(
				AppConstant.BROADCAST_DOWNLOADPAUSE);

		getApplicationContext().registerReceiver(mPauseBroadCastReceiver,
				mIntentFilter);

	}


	public void unRegisterDownloadCompleteReciver(
			) {
		// Nulling the field makes a second call a no-op, and the next registration creates a new
		// receiver.
		if (mPauseBroadCastReceiver != null) {
			getApplicationContext().unregisterReceiver(mPauseBroadCastReceiver);
			mPauseBroadCastReceiver = null;
		}
	}

}
