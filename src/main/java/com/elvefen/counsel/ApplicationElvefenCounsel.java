/*
 * Application subclass that sets up app-wide services and holds shared state that screens read and
 * write through public fields. onCreate starts Crashlytics, publishes the application context in a
 * static field, opens one SQLite database, initialises the Facebook SDK and installs a default
 * uncaught-exception handler. It then builds NightOwl with the stored skin mode and registers four
 * custom view handlers. SkinObserver writes each later mode back to shared preferences, and the
 * two factory methods build ExoPlayer data sources that use the user agent computed in onCreate.
 */
package com.elvefen.counsel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.asha.nightowllib.NightOwl;
import com.asha.nightowllib.observer.IOwlObserver;
import com.elvefen.counsel.custom.CardViewHandler;
import com.elvefen.counsel.custom.CollapsingToolbarLayoutHandler;
import com.elvefen.counsel.custom.OwlCustomTable;
import com.elvefen.counsel.custom.TabLayoutHandler;
import com.elvefen.counsel.custom.ToolbarHandler;
import com.elvefen.counsel.dbhelper.DBHelper;
import com.elvefen.counsel.interfaces.AudioPlayerListener;
import com.elvefen.counsel.models.AudioListModel;
import com.elvefen.counsel.models.ElvefenModel;
import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.models.CounselNewsFilterKeywordListModel;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.models.CountryStateCityData;
import com.elvefen.counsel.models.DownloadModel;
import com.elvefen.counsel.models.DownloadedDetailsModel;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.ExceptionHandler;
import com.crashlytics.android.Crashlytics;
import com.crittercism.app.Crittercism;
import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ApplicationElvefenCounsel extends Application {

    public UserDetails mUserDetails;
    public CountryStateCityData mCountryStateCityData = null;
    public ArrayList<ElvefenModel> mMedicineList = null;
    public int position = 0;
    public String nid = "";
    public AudioListModel model = new AudioListModel();
    public ArrayList<CounselNewsModel> CounselNewsmodels = new ArrayList<>();
    public ArrayList<DownloadModel> downloadsmodels = new ArrayList<>();
    public ArrayList<NewsletterModel> newslettermodels = new ArrayList<>();
    public ArrayList<NewsletterModel> importantmodel = new ArrayList<>();
    public ArrayList<CounselNewsFilterKeywordListModel> therapy =new ArrayList<>();
    /**
     * Static copy of the application context, null until onCreate assigns it; the mode lookup and
     * SkinObserver both read it.
     */
    public static Context applicationContext=null;
    public String therapy_name = "Select Therapy";
    public ArrayList<CounselForumModel> forummodel_list =new ArrayList<>();
    public ArrayList<DownloadedDetailsModel> downloadedDetailsModels = new ArrayList<>();
    public boolean inner;
    public AudioPlayerListener audioPlayerListener;

    public boolean islogin;

    /**
     * The helper and the database it opens are created once in onCreate; onTerminate closes the
     * helper and getDB returns the open handle.
     */
    private DBHelper db;
    private SQLiteDatabase sqlitedb;

    /**
     * Null until onCreate fills it; both ExoPlayer factories below pass it on as the HTTP user
     * agent.
     */
    protected String userAgent;


    public UserDetails getmUserDetails() {
        return mUserDetails;
    }

    public void setmUserDetails(UserDetails mUserDetails) {
        this.mUserDetails = mUserDetails;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Assigned before the shared-preference reads below, which take this static field as their
        // context.
        applicationContext = getApplicationContext();
        userAgent = Util.getUserAgent(this,"ExoPlayerDemo");
        db = new DBHelper(getApplicationContext());
        sqlitedb = db.open();

        FacebookSdk.sdkInitialize(getApplicationContext());

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        int mode ;
        // An empty stored value selects mode 0; otherwise the text is parsed, e.g. "1" gives mode
        // 1, and text that is not an integer throws NumberFormatException out of onCreate.
        if(AndroidUtility.retrieveFromSharedPref(applicationContext,"mode").equalsIgnoreCase(""))
        {
            mode = 0;
        }
        else {
             mode = Integer.parseInt(AndroidUtility.retrieveFromSharedPref(applicationContext,"mode"));
        }



        // The mode has to be known here because it is passed as the default; SkinObserver then
        // persists each later change.
        NightOwl.builder()
                .subscribedBy(new SkinObserver())
                .defaultMode(mode)
                .create();

        //lets register custom table
        NightOwl.owlRegisterHandler(TabLayoutHandler.class, OwlCustomTable.OwlTabLayout.class);
        NightOwl.owlRegisterHandler(ToolbarHandler.class, OwlCustomTable.OwlToolbar.class);
        NightOwl.owlRegisterHandler(CollapsingToolbarLayoutHandler.class, OwlCustomTable.OwlCollapsingToolbarLayout.class);
        NightOwl.owlRegisterHandler(CardViewHandler.class, OwlCustomTable.OwlCardView.class);
    }

    /**
     * Initialises Crittercism with the id from AppConstant; any exception is printed and swallowed
     * so it never reaches the caller.
     */
    private void initCrashLog() {
        try {
            Crittercism.initialize(getApplicationContext(), AppConstant.CRITTERCISM_APP_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the database helper opened in onCreate; the handle from getDB should not be used
     * afterwards.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        db.close();
    }

    public SQLiteDatabase getDB() {
        return sqlitedb;
    }

    /**
     * Layers a DefaultDataSourceFactory over the HTTP factory so non-network URIs also resolve,
     * with one bandwidth meter shared by both.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    /**
     * Compares two fixed strings, so the result is always false.
     */
    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }

    /**
     * Static nested class with no Application reference, so it reaches shared preferences through
     * the static applicationContext.
     */
    public static class SkinObserver implements IOwlObserver {
        @Override
        public void onSkinChange(int mode, Activity activity) {

            // Saves the mode as a decimal string under the "mode" name that onCreate reads back,
            // e.g. mode 1 is stored as "1", so the next launch restores it.
            AndroidUtility.saveInSharedPref(ApplicationElvefenCounsel.applicationContext, ""+mode,"mode");
            //this will happen when day/night changed .
        }
    }

}
