/*
 * Gathers static helpers with no instances; the only state is the public static flags and one
 * private preferences file that every save and read goes through. The download overloads all end
 * in one eight-argument method, which names the target file and hands everything to
 * DownloadService in a single intent. The other helpers wrap single platform calls with null
 * checks or fixed formats, such as Locale.US dates and times.
 */
package com.elvefen.counsel.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elvefen.counsel.R;
import com.elvefen.counsel.download.DownloadService;
import com.elvefen.counsel.download.KeyConstant;
import com.elvefen.counsel.download.StorageHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers used across the app: preferences, URLs, toasts, keyboard, sharing, dates,
 * services and downloads.
 */
public final class AndroidUtility {

    /** Connection pins the server certificate (KeyPinStore) when true, else uses KeyUnPinStore. */
    public static boolean isPinBuild = false;
    /** The news and forum disclaimers are shown until their dialog sets these false. */
    public static boolean isDisclaimer_News = true;
    public static boolean isDisclaimer_Foram = true;

    /**
     * One private preferences file for the whole app, so saves and reads made through any context
     * see the same values.
     */
    private static final String PREF_NAME = "counsel_preferences";

    private AndroidUtility() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores value under key; note the order, value first. */
    public static void saveInSharedPref(Context context, String value, String key) {
        // apply writes to disk in the background, while the new value is readable at once from
        // this same file.
        prefs(context).edit().putString(key, value).apply();
    }

    /** The value stored under key, or "" if there is none. */
    public static String retrieveFromSharedPref(Context context, String key) {
        String value = prefs(context).getString(key, "");
        // Callers get a string in every case, so they can compare it without a null check.
        return value == null ? "" : value;
    }

    /** base_url followed by the path held in the string resource. */
    public static String getUrl(Context context, int pathResId) {
        return context.getString(R.string.base_url) + context.getString(pathResId);
    }

    public static void showToast(Context context, String message) {
        // A null context shows nothing instead of throwing.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the entities that the server writes for quotes, apostrophes and ampersands back into
     * characters. Markup is left as it is, since the result is shown as HTML.
     */
    public static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // &amp; is replaced last so a doubly encoded entity decodes only one level: "&amp;quot;"
        // becomes "&quot;", not a quote mark.
        return text.replace("&#039;", "'").replace("&#39;", "'").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    public static boolean isTablet(Context context) {
        // Only the size bits of screenLayout are compared, so large and extra-large screens both
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the view that has the focus in the activity. */
    public static void onKeyBoardDown(Activity activity) {
        if (activity != null) {
            hideSoftKeyboard(activity, activity.getCurrentFocus());
        }
    }

    public static void ShareIntent(String text, String subject, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Intent chooser = Intent.createChooser(intent, subject);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task, so
            // services and the application context can share too.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Downloads a file of the given type ("doc" from the contents list), with no nid. */
    public static void download(Context context, String url, String type, String title, String duration, String author) {
        download(context, url, "", true, type, title, duration, author);
    }

    public static void download(Context context, String url, String nid, String type, String title, String duration, String author) {
        download(context, url, nid, true, type, title, duration, author);
    }

    /**
     * Hands the file to DownloadService, which saves it in the app's folder under the last part of
     * the url and records it for the offline lists. shouldContinue is false to stop a download.
     */
    public static void download(Context context, String url, String nid, boolean shouldContinue, String type,
                                String title, String duration, String author) {
        // The file is named after the url's last path segment, e.g. ".../docs/guide.pdf" gives
        // "guide.pdf"; a null url or one with no path falls back to the title.
        String fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = title;
        }
        File file = new File(StorageHelper.getFolderPath(context), fileName);

        Intent intent = new Intent(context, DownloadService.class);
        // The receiver's handler runs on the main looper, so any result DownloadService sends back
        // is delivered on the main thread.
        intent.putExtra(KeyConstant.RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())));
        intent.putExtra(KeyConstant.URL, url);
        intent.putExtra(KeyConstant.FILEPATH, file.getAbsolutePath());
        intent.putExtra(KeyConstant.FILENAME, fileName);
        intent.putExtra(KeyConstant.TYPE, type);
        intent.putExtra(KeyConstant.TITLE, title);
        intent.putExtra(KeyConstant.DURATION, duration);
        intent.putExtra(KeyConstant.AUTHOR, author);
        intent.putExtra(KeyConstant.ID, nid);
        // One service both starts and stops downloads, depending on this flag; both shorter
        // overloads pass true.
        intent.putExtra(KeyConstant.SHOULDCONTINUE, shouldContinue);
        context.startService(intent);
    }

    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for all running services and compares full class names, so a simple class name
        // never matches.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        return isServiceRunning(serviceClass.getName(), context);
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi over 160 gives the pixels per dp, e.g. 100 px at 320 dpi gives 100 / 2 = 50
        // dp.
        return px / (metrics.densityDpi / 160f);
    }

    /** The date read with the first pattern and written with the second; the date itself if it does not parse. */
    public static String changeDateFormat(String inPattern, String outPattern, String date) {
        if (date == null) {
            return "";
        }
        try {
            // Both formats use Locale.US, so month names and digits do not follow the device
            // language; trimming first keeps leading spaces from breaking the parse.
            Date parsed = new SimpleDateFormat(inPattern, Locale.US).parse(date.trim());
            return new SimpleDateFormat(outPattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /** Header text of an audio day, e.g. "dd-MM-yyyy" 05-03-2017 gives "05 March 2017". */
    public static String getFormattedDateForAudio(String inPattern, String date) {
        return changeDateFormat(inPattern, "dd MMMM yyyy", date);
    }

    public static DisplayMetrics getScreenDimention(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** A time in ms as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getTimeString(long millis) {
        // Fractions of a second are dropped. E.g. 3725000 ms is 3725 s, which is 1 h, 2 min and 5
        // s and gives "1:02:05", while 65000 ms gives "01:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Any lookup that finds the package counts as installed; NameNotFoundException is the
            // only not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the LinkedIn app is installed, so its own sign-in can be used. */
    public static boolean isLIAppCurrent(Context context, String packageName) {
        return appInstalledOrNot(context, packageName);
    }

    public static boolean isEmailValid(String email) {
        // null is rejected before matching; the platform's email pattern decides the rest.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
