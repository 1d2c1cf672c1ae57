/*
 * Receives push messages, splits each into a title and a type at the first "@", and saves that
 * pair through the database helper. A system notification is posted unless stored quiet hours
 * apply. When both stored times are present, ShouldNotify decides from the current time; otherwise
 * the notification always posts. The title and type fields are shared state: onMessageReceived
 * must set type before sendNotification reads it to pick the dashboard position. Tapping the
 * notification opens the dashboard when the stored login flag is "true", else the login screen.
 */
package com.elvefen.counsel.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.utility.AndroidUtility;
import com.google.android.gms.gcm.GcmListenerService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class GCMPushReceiverService extends GcmListenerService {
	/**
	 * Set per message in onMessageReceived and read by sendNotification; each new message
	 * overwrites them.
	 */
	String type, title, message;

	@Override
	public void onMessageReceived(String from, Bundle data) {

		Log.e("Bundle data", "" + data);
		message = data.getString("message");

		// Splits at the first "@", so "Exam tips@answer" gives title "Exam tips" and type
		// "answer"; with no "@" both hold the whole message.
		if (message.contains("@")) {
			title = message.substring(0, message.indexOf("@"));
			type = message.substring(message.indexOf("@") + 1, message.length());
		} else {
			title = message;
			type = message;
		}

		// Quiet-hour bounds from shared preferences; the time check applies only when both are
		// non-empty.
		String fromtime = AndroidUtility.retrieveFromSharedPref(getApplicationContext(), "24FROMTIME");
		String totime = AndroidUtility.retrieveFromSharedPref(getApplicationContext(), "24TOTIME");
		if(!TextUtils.isEmpty(fromtime) && !TextUtils.isEmpty(totime))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// Formatted with seconds, but ShouldNotify parses with HH:mm, which reads the leading
			// hours and minutes and ignores the rest.
			String currenttime = sdf.format(new Date());
			if(ShouldNotify(fromtime,totime,currenttime))
			{
				sendNotification(message);
			}
		}
		else
		{
			sendNotification(message);
		}


		// Runs whether or not the notification was shown, so quiet hours suppress only the system
		// alert, not the stored record.
		try {
			DBQueryHelper db = new DBQueryHelper(getApplicationContext());
			db.open();
			db.insertNotifications(title, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendNotification(String s) {

		Intent intent;
		// Only the value "true", in any letter case, counts as logged in; any other value routes
		// the tap to the login screen.
		if (AndroidUtility.retrieveFromSharedPref(getApplicationContext(), getString(R.string.is_login)).equalsIgnoreCase("true")) {

			// Maps the type to a position on the application object; unmatched types, including a
			// whole message with no "@", give 0.
			if (type.equalsIgnoreCase("Counsel News")) {
				((ApplicationElvefenCounsel) getApplication()).position = 11;
			} else if (type.equalsIgnoreCase("Counsel Newsletter")) {
				((ApplicationElvefenCounsel) getApplication()).position = 8;
			} else if (type.equalsIgnoreCase("answer")) {
				((ApplicationElvefenCounsel) getApplication()).position = 6;
			} else if (type.equalsIgnoreCase("Counsel case of week")) {
				((ApplicationElvefenCounsel) getApplication()).position = 7;
			} else {
				((ApplicationElvefenCounsel) getApplication()).position = 0;
			}

			intent = new Intent(this, Dashboard.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}

		// If the target activity is already in the task, the activities above it are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int requestCode = 0;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		if (message.contains("@")) {
			title = message.substring(0, message.indexOf("@"));
			type = message.substring(message.indexOf("@") + 1, message.length());
		} else {
			title = message;
			type = message;
		}

		BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon);

		// Build notification
		NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this);

		// The two branches differ only in the small icon: a drawable from Lollipop on, the mipmap
		// icon before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The expanded text shows title and type on two lines; with no "@" the same message
			// appears twice.
			noBuilder
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(getApplicationContext().getString(R.string.app_name))
					.setContentText(title + "\n" + type)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(title + "\n" + type))
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
					.setSound(sound);
		} else {
			noBuilder
					.setSmallIcon(R.mipmap.icon)
					.setContentTitle(getApplicationContext().getString(R.string.app_name))
					.setContentText(title + "\n" + type)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(title + "\n" + type))
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
					.setSound(sound);
		}

		// Build the notification and issues it with notification manager.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is always 1, each new notification replaces one that is still showing.
		notificationManager.notify(1, noBuilder.build());


	}



	/**
	 * Returns true when the current time is strictly after to-time and strictly before from-time
	 * (the same day when from is after to), that is outside the from-to quiet hours. Example: from
	 * 10:00, to 22:00 gives true at 23:30 and at 09:00, false at 12:30; from 22:00, to 07:00 gives
	 * true at 12:30. A parse failure returns false, which suppresses the notification.
	 */
	public boolean ShouldNotify(String fromtime,String totime,String currenttime)
	{
		// Each value is parsed with HH:mm onto the same default base date, so only the hour and
		// minute take part in the comparisons.
		try {

			Date time1 = new SimpleDateFormat("HH:mm").parse(totime);
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(time1);
			Date time2 = new SimpleDateFormat("HH:mm").parse(fromtime);
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(time2);
			// With from after to (quiet hours across midnight), to until from lies within one day.
			if (!time2.after(time1)) {
				calendar2.add(Calendar.DATE, 1);
			}

			Date d = new SimpleDateFormat("HH:mm").parse(currenttime);
			Calendar calendar3 = Calendar.getInstance();
			calendar3.setTime(d);
			// A time after to-time is already on the first day; an earlier one falls on the next.
			if (!d.after(time1)) {
				calendar3.add(Calendar.DATE, 1);
			}

			Date x = calendar3.getTime();
			// Both ends are open: exactly the to-time or exactly the from-time gives false. With
			// from equal to to, every other minute gives true.
			if (x.after(calendar1.getTime()) && x.before(calendar2.getTime())) {
				System.out.println(true);
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;

	}


}
