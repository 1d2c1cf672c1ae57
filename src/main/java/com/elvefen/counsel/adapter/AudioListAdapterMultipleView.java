/*
 * Drives a ListView that mixes date header rows (plain Strings) with audio rows (AudioListModel)
 * in one list, and plays one clip at a time through a single MediaPlayer, either streamed from a
 * URL or read from a downloaded file. getView inflates one of two layouts and wires listeners that
 * report play taps and seeks to AudioPlayerListener, start downloads through OnDownloadClick, and
 * share. A Handler-driven runnable polls playback once a second, writes the percentage into the
 * playing model and rebinds the list, while buffering callbacks write secondary progress. A
 * broadcast receiver marks a finished download with its local path. filterData rebuilds the list
 * from a snapshot that AddAllItemTempArarylist must take first.
 */
package com.elvefen.counsel.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.download.DownloadService;
import com.elvefen.counsel.interfaces.AudioPlayerListener;
import com.elvefen.counsel.models.AudioListModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;
import com.elvefen.counsel.utility.Connectivity;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The adapter itself is the completion, buffering and prepared listener of every MediaPlayer it
 * creates, so those callbacks act on the shared fields playposition and playingHolder.
 */
public class AudioListAdapterMultipleView extends BaseAdapter implements View.OnTouchListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    /**
     * Both view types are returned by getItemViewType and must stay within 0 to getViewTypeCount()
     * - 1, because the ListView uses them as recycling bucket indexes.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Positions in this list are the ones stored as view tags and in playposition, so reordering
     * or removing entries changes what those indexes point to.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Snapshot of the full list used by filterData; it stays null until AddAllItemTempArarylist
     * runs.
     */
    private ArrayList<Object> TempmData;
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    private LayoutInflater mInflater;
    /**
     * Index in mData of the row last tapped for playback, or -1 when nothing has been tapped;
     * filterData remaps it after the list changes.
     */
    private int playposition = -1;
    /**
     * Row whose download is in progress, or -1; getView shows the cancel icon on that row and
     * refreshes the value from DownloadService after each bind.
     */
    private int downloadedPosition = -1;
    /**
     * Model picked in the download dialog; the completion receiver prefers it to
     * downloadedPosition, which can point at a different row once the list is filtered.
     */
    private AudioListModel downloadedModel;
    private boolean shared = false;
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Holds the holder of the row bound most recently; getView assigns it on every call before
     * binding.
     */
    private ViewHolder holder = null;
    /**
     * Holder of the row passed to playAudio, used by the completion and buffering callbacks; it is
     * null until playAudio first runs.
     */
    private ViewHolder playingHolder;
    /**
     * Bound to the thread that builds the adapter; it reposts the progress poller and is cleared
     * by removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    private int mediaFileLengthInMilliseconds;
    private AudioPlayerListener audioPlayerListener;
    private OnDownloadClick mOnDownloadClick;

    /**
     * Only the buffering and completion listeners are set here; the prepared listener is attached
     * in playAudio, so the constructor never starts playback.
     */
    public AudioListAdapterMultipleView(Context context,AudioPlayerListener audioPlayerListener, OnDownloadClick mOnDownloadClick) {
        this.context = context;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        this.audioPlayerListener = audioPlayerListener;
        this.mOnDownloadClick=mOnDownloadClick;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any String entry counts as a header, and anything else is cast to AudioListModel when
        // bound.
        return mData.get(position) instanceof String ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    /**
     * Same test as getItemViewType but on the snapshot, so filterData can classify indexes of
     * TempmData while mData is being rebuilt.
     */
    public int getItemViewType_Temp(int position) {

        return TempmData.get(position) instanceof String ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across filtering.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because the row type comes from getItemViewType, a recycled convertView always has the
        // matching layout and tag.
        int rowType = getItemViewType(position);
        // Listeners are attached only when a row is inflated; they read the position from view
        // tags that each bind rewrites, so a recycled row acts on its current position.
        if (convertView == null) {
            switch (rowType) {
                case TYPE_ITEM:
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.inflate_audio_row_item, null);
                    holder.textAudioTitle = (TextView) convertView.findViewById(R.id.txt_audio_name);
                    holder.textAudioDuration = (TextView) convertView.findViewById(R.id.txt_audio_duration);
                    holder.audioPlay = (ImageView) convertView.findViewById(R.id.img_audioplay);
                    holder.seekbar_audioplay = (SeekBar) convertView.findViewById(R.id.seekbar_audioplay);
                    holder.currentTime = (TextView) convertView.findViewById(R.id.txt_current_time);
                    holder.txt_total_duration = (TextView) convertView.findViewById(R.id.txt_total_duration);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.view_devider = convertView.findViewById(R.id.view_devider);
                    holder.txt_audio_authername = (TextView) convertView.findViewById(R.id.txt_audio_authername);
                    holder.txt_Share = (ImageView) convertView.findViewById(R.id.txt_audio_share);
                    holder.img_download_cancel = (ImageView) convertView.findViewById(R.id.img_download_cancel);
                    holder.offline_download = (ImageView) convertView.findViewById(R.id.img_download);
                    holder.seekbar_audioplay.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.header_group), PorterDuff.Mode.SRC_IN);

                    holder.audioPlay.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            // The tag is the position set during binding below.
                            final int posTemp = (int) v.getTag();
                            // Login state is a shared-preference string compared
                            // case-insensitively to "true".
                            if (AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.is_login))
                                    .equalsIgnoreCase("true"))
                            {
                                // The old playposition is passed along with the new one so the
                                // listener can tell a toggle of the same row from a switch to
                                // another row.
                                audioPlayerListener.onAudioClick(posTemp, playposition,mData,false);
                                playposition = posTemp;

                            }
                            else{

                                // Without login only the row at position 1 can be played; tapping
                                // any other row opens LoginActivity.
                                if(posTemp==1)
                                {

                                    notifyDataSetChanged();
                                    audioPlayerListener.onAudioClick(posTemp, playposition,mData,false);
                                    playposition = posTemp;
                                }
                                else {

                                    Intent intent=new Intent(context,LoginActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                            // Returning false leaves the touch unconsumed, so the ImageView still
                            // handles the event itself.
                            return false; // to propagate the event again
                        }
                    });

                    holder.seekbar_audioplay.setOnSeekBarChangeListener(
                            new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // fromUser is false for the programmatic setProgress calls
                                    // made while binding and at the end of this block, so only
                                    // real drags trigger a seek.
                                    if (mediaPlayer != null && fromUser)
                                    {
                                        audioPlayerListener.onAudioClick(playposition, playposition,mData,true);
                                        // The seek target is a percentage of the song length in
                                        // ms, multiplied before dividing to keep precision: a
                                        // duration of 200000 at progress 40 gives 8000000 / 100 =
                                        // 80000 ms.
                                        PlayerConstants.seekTo = (PlayerConstants.SONG_DURATION * progress) / 100;
                                        // Zeroing every row first means only the dragged row keeps
                                        // a progress value after the next bind.
                                        setAllProgress(0);
                                        final int posTemp = (int) seekBar.getTag();
                                        AudioListModel model = (AudioListModel) mData.get(posTemp);
                                        model.setProgress(progress);
                                        // Removing and re-inserting at the same index keeps the
                                        // list order unchanged.
                                        mData.remove(posTemp);
                                        mData.add(posTemp, model);
                                        seekBar.setProgress(progress);
                                    }
                                }

                            });

                    holder.img_download_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDownloadCancel();
                        }
                    });

                    holder.offline_download.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Storing the tapped position lets getView show the cancel icon on
                            // this row once the download starts.
                            final int posTemp = (int) v.getTag();
                            downloadedPosition = posTemp;

                            AlertDialog dialog=new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.download_alert_header))
                                    .setMessage(context.getString(R.string.download_alert_message_audio))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                            // The model is looked up when the user confirms, using
                                            // the position captured at tap time.
                                            AudioListModel model = (AudioListModel) mData.get(posTemp);
                                            model.setDownloadIsEnabled(true);
                                            // The stored "INTERNETSTATE" preference must equal the
                                            // network type reported by Connectivity,
                                            // case-insensitively, before a download is allowed.
                                            String connection_status= AndroidUtility.retrieveFromSharedPref(context,"INTERNETSTATE");
                                            Connectivity connectivity=new Connectivity(context);
                                            String networkType= connectivity.Canbedownloaded();

                                            if(Connection.isNetworkAvailable(context))
                                            {
                                                if(networkType.equalsIgnoreCase(connection_status))
                                                {
                                                    notifyDataSetChanged();
                                                    // The position is copied into DownloadService's
                                                    // static field because getView reads it back from
                                                    // there while the service is running.
                                                    DownloadService.downloadedPosition=downloadedPosition;
                                                    downloadedModel = model;

                                                    // Starting the actual download is left to the
                                                    // OnDownloadClick given to the constructor.
                                                    mOnDownloadClick.onClick(model);
                                                }
                                                else {
                                                    AndroidUtility.showToast(context,"Change settings");
                                                }
                                            }
                                            else {
                                                AndroidUtility.showToast(context,context.getString(R.string.network_connection));
                                            }

                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            dialog.dismiss();
                                        }
                                    }).show();

                            // Outside touches do not dismiss the dialog, but the back key still
                            // does.
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);

                        }
                    });

                    holder.txt_Share.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The share icon is disabled for 3000 ms so repeated taps do not open
                            // several share sheets.
                            holder.txt_Share.setEnabled(false);
                            holder.txt_Share.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.txt_Share.setEnabled(true);
                                }
                            }, 3000);
                            // The shared text ends with a store link built from the app's own
                            // package name.
                            String appPackage=context.getPackageName();
                            AndroidUtility.ShareIntent(context.getString(R.string.app_download_text)+"\n"+"https://play.google.com/store/apps/details?id="+appPackage,"Sample Audio App",context);

                        }
                    });
                    convertView.setTag(holder);
                    break;
                case TYPE_SEPARATOR:
                    // Header holders fill only textAudioDate; their other fields stay null, which
                    // the divider check below relies on.
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.audiolist_header, null);
                    holder.textAudioDate = (TextView) convertView.findViewById(R.id.txt_audio_date);
                    convertView.setTag(holder);
                    break;
            }

        } else {
            switch (rowType) {
                case TYPE_ITEM:
                    // Both row types store their holder as the view tag when inflated, so the same
                    // cast works for either.
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_SEPARATOR:
                    holder = (ViewHolder) convertView.getTag();
                    break;
            }
        }


        switch (rowType) {
            case TYPE_ITEM:
                AudioListModel model = (AudioListModel) mData.get(position);
                // Progress, time labels and secondary progress come from the model, so playback
                // state survives row recycling.
                holder.seekbar_audioplay.setProgress(model.getProgress());
                holder.currentTime.setText(model.getCurrentTime());
                holder.txt_total_duration.setText(model.getAudio_duration());
                // A speaker value of the literal text "null" is treated the same as an empty one.
                if(!TextUtils.isEmpty(model.getSpeaker())&& !model.getSpeaker().equals("null")){
                    holder.txt_audio_authername.setText("Speaker Name: "+model.getSpeaker());
                }else{
                    holder.txt_audio_authername.setText("No Speaker Name");
                }
                // populateChild sets the title and play/buffer state and a default download icon;
                // the checks below then override the icons for the row that is downloading.
                populateChild(holder, position);

                holder.audioPlay.setTag(position);
                holder.offline_download.setTag(position);
                holder.seekbar_audioplay.setTag(position);

                if(AndroidUtility.retrieveFromSharedPref(context,context.getString(R.string.is_login))
                        .equalsIgnoreCase("true"))
                {
                    // Downloaded rows hide the download icon; other rows swap it for the cancel
                    // icon when their position matches downloadedPosition.
                    if(model.getIsDownload().equalsIgnoreCase("yes"))
                    {
                        holder.offline_download.setVisibility(View.GONE);
                    }
                    else {
                        holder.offline_download.setVisibility(downloadedPosition == position ? View.INVISIBLE : View.VISIBLE);
                        holder.img_download_cancel.setVisibility(downloadedPosition == position ? View.VISIBLE : View.INVISIBLE);
                        holder.seekbar_audioplay.setSecondaryProgress(model.getSecondaryProgress());
                    }
                }
                else {

                    holder.offline_download.setVisibility(View.GONE);
                }

                // The refresh happens after this row is bound, so the new value applies to rows
                // bound afterwards; it falls back to -1 once DownloadService is not running.
                downloadedPosition =AndroidUtility.isMyServiceRunning(DownloadService.class,context)?DownloadService.downloadedPosition:-1;

                break;

            case TYPE_SEPARATOR:
                populateHeader(holder, position);
                break;
        }

        // Only audio rows have a divider; it is hidden on the last row of the list.
        if (holder.view_devider != null) {
            if (position == (mData.size() - 1)) {
                holder.view_devider.setVisibility(View.GONE);
            } else {
                holder.view_devider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Each add triggers a rebind; the row type follows from the object's class.
     */
    public void addItem(final Object item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * A shallow copy: the snapshot shares the same model objects, so play, progress and download
     * state set on them survive filtering. Call it after the list is filled and before filterData.
     */
    public void AddAllItemTempArarylist() {
        TempmData = new ArrayList<>();
        TempmData.addAll(mData);
    }

    /**
     * Expects a String, which getItemViewType then treats as a header row.
     */
    public void addSectionHeaderItem(final Object item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void populateHeader(ViewHolder holder, int position) {

        // The header's String is passed with the "dd-MM-yyyy" pattern to AndroidUtility for
        // display.
        holder.textAudioDate.setText(AndroidUtility.getFormattedDateForAudio("dd-MM-yyyy", (String) mData.get(position)));
    }

    public void populateChild(ViewHolder holder, int position) {
        AudioListModel model = (AudioListModel) mData.get(position);
        holder.textAudioTitle.setText(AndroidUtility.escapeHtml(model.getAudio_title()));
        holder.textAudioDuration.setText(model.getAudio_duration());
        // Until the model reports buffering complete, a spinner replaces the play button so it
        // cannot be tapped.
        if (!model.isBufferComplete()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.audioPlay.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.audioPlay.setVisibility(View.VISIBLE);
            // A playing row shows the pause icon with its seek bar and time labels; an idle row
            // hides the seek bar entirely and keeps space for the labels.
            if (model.isOn()) {
                holder.audioPlay.setImageResource(R.drawable.ic_audio_pause);
                holder.seekbar_audioplay.setVisibility(View.VISIBLE);
                holder.currentTime.setVisibility(View.VISIBLE);
                holder.txt_total_duration.setVisibility(View.VISIBLE);
            } else {
                holder.audioPlay.setImageResource(R.drawable.ic_audio_headphone_new);
                holder.seekbar_audioplay.setVisibility(View.GONE);
                holder.currentTime.setVisibility(View.INVISIBLE);
                holder.txt_total_duration.setVisibility(View.INVISIBLE);
            }
        }

        // Guests never see the download icon; logged-in users see it only on rows not yet
        // downloaded.
        if(AndroidUtility.retrieveFromSharedPref(context,context.getString(R.string.is_login))
                .equalsIgnoreCase("true"))
        {
            if(model.getIsDownload().equalsIgnoreCase("yes"))
            {
                holder.offline_download.setVisibility(View.GONE);
            }
            else {
                holder.offline_download.setVisibility(View.VISIBLE);

            }
        }
        else {

            holder.offline_download.setVisibility(View.GONE);
        }
    }

    /**
     * Four cases: playing the same row pauses it; playing another row pauses, marks the previous
     * model off and starts the new one; idle on the same row resumes; idle on another row starts
     * fresh through playAudio.
     */
    public void playFunctinality(ViewHolder holder, int position, int prevPos) {
        AudioListModel model = (AudioListModel) mData.get(position);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (position == prevPos) {
                mediaPlayer.pause();
                model.setOn(false);
            } else {
                mediaPlayer.pause();
                AudioListModel previous = (AudioListModel) mData.get(prevPos);
                previous.setOn(false);
                model.setOn(true);

                playAudio(model, holder);

            }
        } else {
            if (position == prevPos) {
                mediaPlayer.start();
                holder.audioPlay.setImageResource(R.drawable.ic_audio_pause);
                model.setOn(true);

            } else {

                playAudio(model, holder);
            }
        }
    }

    /**
     * A new MediaPlayer is built for every clip after releasing the old one. Downloaded clips use
     * their local path with a blocking prepare and start at once, with the seek bar max set to the
     * duration in ms. Streamed clips use prepareAsync and start in onPrepared. Any exception is
     * logged and returns before the model is marked as playing.
     */
    public void playAudio(AudioListModel model, ViewHolder holder) {
        model.setProgress(0);
        playingHolder = holder;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            if(model.getIsDownload().equalsIgnoreCase("yes"))
            {
                Uri localUri = Uri.parse(model.getLocal_path());
                mediaPlayer.setDataSource(context,localUri);
                mediaPlayer.prepare();
                mediaPlayer.start();
                holder.seekbar_audioplay.setMax(mediaPlayer.getDuration());
            }
            else {
                mediaPlayer.setDataSource(model.getAudio_url());
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Marking the model on makes populateChild show the pause icon and seek bar on the next
        // bind.
        holder.audioPlay.setImageResource(R.drawable.ic_audio_pause);
        model.setOn(true);
        primarySeekBarProgressUpdater(holder.seekbar_audioplay, model);
        // When the player is built on the UI thread, the prepared callback is delivered through
        // that thread's looper after this method returns, so attaching the listener here still
        // catches it.
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Clearing pending callbacks first keeps a single poller alive. runOnUiThread runs the first
     * pass at once when already on the UI thread, then the runnable reposts itself every 1000 ms.
     * The context must be an Activity for the cast to succeed.
     */
    private void primarySeekBarProgressUpdater(final SeekBar seekbar, final AudioListModel model) {
        handler.removeCallbacksAndMessages(null);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.getCurrentPosition();

                        // Progress is position over duration as a percent: 45000 of 180000 ms
                        // gives 0.25 * 100 = 25.
                        model.setProgress((int) (((float) mediaPlayer.getCurrentPosition()
                                / mediaPlayer.getDuration()) * 100));
                        System.out.println("running..." + model.getProgress());
                        // Reaching exactly 99 turns off the model at playposition and resets its
                        // progress, which hides its seek bar on the next bind.
                        if (model.getProgress() == 99) {
                            AudioListModel model = (AudioListModel) mData.get(playposition);
                            model.setOn(false);
                            model.setProgress(0);
                        }
                        notifyDataSetChanged();
                    }
                    // The repost happens even when there is no player; polling ends only when
                    // stopMeadiaPlayer or the next poller start clears the handler.
                    handler.postDelayed(this, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * One holder type serves both layouts; header rows fill only textAudioDate.
     */
    public class ViewHolder {
        TextView textAudioTitle;
        TextView textAudioDuration;
        TextView txt_audio_authername;
        ImageView audioPlay;
        SeekBar seekbar_audioplay;
        TextView currentTime;
        TextView textAudioDate;
        TextView txt_total_duration;
        ProgressBar progressBar;
        View view_devider;
        ImageView txt_Share;
        ImageView img_download_cancel;
        ImageView offline_download;


    }

    public class SectionHeaderViewHolder {
        TextView textAudioDate;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The seek uses whole hundredths of the length: 183500 / 100 = 1835, times progress 40
        // gives 73400 ms; nothing seeks while paused.
        if (v.getId() == R.id.seekbar_audioplay) {
            if (mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon is reset; the model's on flag and progress are left to the poller.
        playingHolder.audioPlay.setImageResource(R.drawable.ic_audio_headphone_new);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Secondary progress is stored on the model at playposition so rebinding restores it, and
        // is also pushed straight to the playing row's seek bar.
        AudioListModel model = (AudioListModel) mData.get(playposition);
        model.setSecondaryProgress(percent);
        notifyDataSetChanged();
        playingHolder.seekbar_audioplay.setSecondaryProgress(percent);
    }
    /**
     * Stops the poller and playback; the player is kept, not released.
     */
    public void stopMeadiaPlayer() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts a streamed clip as soon as asynchronous preparation finishes.
        mp.start();
    }

    //====================RECEIVER FOR DOWNLOAD COMPLETION======================

    public void registerDownloadCompleteReceiver() {
        // The receiver is created once and reused; it listens for
        // AppConstant.BROADCAST_DOWNLOADCOMPLETE on the adapter's context.
        if (mDownloadCompleteReceiver == null) {
            mDownloadCompleteReceiver = new DownloadCompleteBroadCastReceiver();
        }
        IntentFilter mIntentFilter = new IntentFilter(AppConstant.BROADCAST_DOWNLOADCOMPLETE);
        context.registerReceiver(mDownloadCompleteReceiver, mIntentFilter);
    }

    public void unRegisterDownloadCompleteReciver() {
        // Nulling the field after unregistering lets a later register create a new receiver and
        // keeps a second unregister from running.
        if (mDownloadCompleteReceiver != null) {
            context.unregisterReceiver(mDownloadCompleteReceiver);
            mDownloadCompleteReceiver = null;
        }
    }

    private class DownloadCompleteBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The path extra is stored as the model's local path, which playAudio later parses
                // as a Uri.
                String path=intent.getStringExtra("path");
                // The remembered model wins over the position; any failure, such as a position of
                // -1, is caught and logged.
                AudioListModel model = downloadedModel != null ? downloadedModel : (AudioListModel) mData.get(downloadedPosition);
                // Clearing it stops the next completion from reusing this model.
                downloadedModel = null;
                model.setIsDownload("yes");
                model.setLocal_path(path);
                model.setDownloadIsEnabled(false);
                notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
    /**
     * Null until registerDownloadCompleteReceiver runs, and again after unregistering.
     */
    private DownloadCompleteBroadCastReceiver mDownloadCompleteReceiver;

    /**
     * An empty query restores the whole snapshot. Otherwise every header is kept and an audio row
     * is kept when its title contains the query, ignoring case; for example "grace" keeps a title
     * "Amazing Grace". If no audio row matched, the list is emptied and a toast shown.
     */
    public  void filterData(String charText) {

        boolean isSearch=false;
        // Nothing changes when no snapshot has been taken or it is empty.
        if (TempmData!=null && TempmData.size()>=1)
        {

            if(mData!=null)
            {
                // The playing object is saved before clearing so its new index can be found
                // afterwards.
                Object playing = playposition != -1 ? mData.get(playposition) : null;
                mData.clear();

                if (charText.length() == 0)
                {
                    mData.addAll(TempmData);
                }
                else
                {
                    for(int i=0;i<TempmData.size();i++)
                    {
                        if(getItemViewType_Temp(i) == TYPE_ITEM)
                        {
                            AudioListModel item=(AudioListModel) TempmData.get(i);
                            if(item.getAudio_title().toLowerCase().contains(charText.toLowerCase()))
                            {
                                mData.add(item);
                                isSearch=true;
                            }

                        }
                        else
                        {

                            mData.add(TempmData.get(i));

                        }

                    }
                    if(!isSearch)
                    {
                        mData.clear();
                        AndroidUtility.showToast(context,"No data found");
                    }

                }


                // This check reads index 0 of the snapshot, not of the filtered list.
                if(mData.size()==1 && getItemViewType_Temp(0)==TYPE_SEPARATOR)
                {
                    AndroidUtility.showToast(context,"No data found");
                }
                // playposition becomes -1 when the playing item was filtered out.
                playposition = mData.indexOf(playing);
                notifyDataSetChanged();

            }
        }

    }

    /**
     * Confirming stops DownloadService and clears downloadedPosition, so the next bind hides the
     * cancel icon.
     */
    private void showDownloadCancel() {

        AlertDialog dialog=new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.download_alert_header_cancel))
                .setMessage(context.getString(R.string.download_alert_message_cancel))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        context.stopService(new Intent(context, DownloadService.class));
                        downloadedPosition=-1;
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * mData is replaced by a fresh list in the same order; the models are shared, so the
     * snapshot's models are reset too.
     */
    private void setAllProgress(int progress) {
        ArrayList<Object> arry = new ArrayList<>();
        for (Object item : mData) {
            if (item instanceof AudioListModel) {
                AudioListModel model = (AudioListModel) item;
                model.setProgress(progress);
            }
            arry.add(item);
        }
        mData = arry;
    }

    /**
     * Receives the model confirmed in the download dialog; the implementer starts the download.
     */
    public interface OnDownloadClick{
        public void onClick(AudioListModel item);
    }
}
