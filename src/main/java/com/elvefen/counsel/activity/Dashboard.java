/*
 * Runs the app's main screen. It has a navigation drawer whose item positions map onto the
 * FRAGMENT_NAME constants, a toolbar with menu, back, search and action icons, and one fragment
 * container whose content changes through displayView, the search handlers, the dialog entries and
 * onBackPressed. application.position records which screen is shown; back handling and the search
 * icon read it. The activity is the listener for its async tasks (logout, device-token
 * registration and sync), and status_value plus islogout decide how onSuccess and onFailure read a
 * result. It also starts GCM registration, sends the token to the server, and listens for a
 * session broadcast that sends the user to the login screen.
 */
package com.elvefen.counsel.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.BookmarkListAsync;
import com.elvefen.counsel.AsyncTask.FAQAsync;
import com.elvefen.counsel.AsyncTask.LogoutAsync;
import com.elvefen.counsel.AsyncTask.RegisterDeviceKeyAsync;
import com.elvefen.counsel.AudioNotification.Controls;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.R;
import com.elvefen.counsel.adapter.NavDrawerAdapter;
import com.elvefen.counsel.fragment.AboutUsFragment;
import com.elvefen.counsel.fragment.AudioListFragment;
import com.elvefen.counsel.fragment.BaseFragment;
import com.elvefen.counsel.fragment.BookmarkFragment;
import com.elvefen.counsel.fragment.CounselForumFragment;
import com.elvefen.counsel.fragment.CounselNewsFragment;
import com.elvefen.counsel.fragment.DisclaimerFragment;
import com.elvefen.counsel.fragment.DosDontsFragment;
import com.elvefen.counsel.fragment.FAQFragment;
import com.elvefen.counsel.fragment.FragmentDownloads;
import com.elvefen.counsel.fragment.GlobalSearchFragment;
import com.elvefen.counsel.fragment.ImportantTerminologyFragment;
import com.elvefen.counsel.fragment.MyQueryFragment;
import com.elvefen.counsel.fragment.MyTopicsFragment;
import com.elvefen.counsel.fragment.NewsLetterFragment;
import com.elvefen.counsel.fragment.PrivecyPolicyFragment;
import com.elvefen.counsel.fragment.SettingsFragment;
import com.elvefen.counsel.gcm.GCMRegistrationIntentService;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.NavDrawerItem;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class Dashboard extends BaseActivity implements AsynTaskListener {
    private DrawerLayout drawerLayout;
    private LinearLayout slide_view;
    private TextView username, degree;
    private LinearLayout menuIcon;
    private View tool_bar;
    private Toolbar toolbar;
    /**
     * Static, so the time of the last back press on the home screen outlives this instance;
     * onBackPressed compares it with the clock to allow an exit within two seconds.
     */
    private static long back_pressed;
    private FragmentManager manager;
    private Fragment fragment;
    /**
     * Id of the fragment container, set by initializeUI; every add, replace and lookup in this
     * class uses it.
     */
    private int resid;
    private String token = null;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private BaseAsynTask task;
    private ProgressDialog progress;
    /**
     * Set when logout is confirmed from the drawer, so that a failure with status_value 0 is
     * reported as a logout failure rather than retried as token registration.
     */
    private boolean islogout = false;
    /**
     * Limits the automatic retry of token registration after a task failure to one.
     */
    private boolean isTokenRetried = false;
    private ImageView secondImage, otherImage;
    /**
     * True while the inline search field is open in place of the title; the second toolbar image
     * toggles it.
     */
    private boolean serachstatus;
    /**
     * Fragment that onBackPressed shows when the user goes back from a screen other than home; set
     * through setInstance.
     */
    private Fragment instance;
    private float slideDrawerPrstg = 0.75f;
    private ApplicationElvefenCounsel application;
    private boolean isSecondImageVisible;
    private boolean isOtherImage;
    private BookmarkListAsync bookmarktask;
    private FAQAsync faqastask;
    /**
     * Selects how task callbacks are read: 0 for logout or token registration, 1 for a FAQ sync
     * whose response is stored under the FAQ key, 2 for a bookmark sync stored under the bookmark
     * key.
     */
    private int status_value = 0;
    private TextView tv_query_count;
    private ImageView arraow;
    private TextView txt_download;
    private EditText ET_search;
    private CrystalPreloader loader;
    /* Create the Broadcast Receiver */
    private SessionBroadCastReceiver mBroadCastReceiver;
    private GoogleApiClient client;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreate();
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_dashboard);
        application = ((ApplicationElvefenCounsel) getApplication());
        // initializeUI sets resid, which the replace on the next line needs as the container id.
        initializeUI();
        // Shows the fragment that getInstance gives for the stored application.position.
        replaceFragment(getInstance(application.position), application.position, resid);
        title = (TextView) findViewById(R.id.title);
        back = (LinearLayout) findViewById(R.id.back);
        loader = (CrystalPreloader) findViewById(R.id.progress);
        menuIcon = (LinearLayout) findViewById(R.id.menu);
        otherImage = (ImageView) findViewById(R.id.otherImage);
        txt_download = (TextView) findViewById(R.id.txt_download);
        secondImage = (ImageView) findViewById(R.id.second_image);
        ET_search = (EditText) findViewById(R.id.ET_search);
        menuIcon.setOnClickListener(this);
        back.setOnClickListener(this);
        // manager is assigned only here; onSearch, getCurrentFragment and the replace helpers read
        // it.
        manager = getSupportFragmentManager();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        slide_view = (LinearLayout) findViewById(R.id.slide_view);
        // Runs before the first onResume, which registers the receiver this call creates.
        GetRegTokenGcm();
        drwerLayoutView();
        secondImage.setOnClickListener(this);
        otherImage.setOnClickListener(this);
        registerSessionReceiver();
        title.setSelected(true);
        // Writes the default from and to times and the internet-state flag only when the stored
        // value is an empty string, so values the user has already saved are kept.
        if (AndroidUtility.retrieveFromSharedPref(this, "FROMTIME").equalsIgnoreCase("")) {
            AndroidUtility.saveInSharedPref(this, "10:00 AM", "FROMTIME");
        }
        if (AndroidUtility.retrieveFromSharedPref(this, "TOTIME").equalsIgnoreCase("")) {
            AndroidUtility.saveInSharedPref(this, "10:00 PM", "TOTIME");
        }
        if (AndroidUtility.retrieveFromSharedPref(this, "INTERNETSTATE").equalsIgnoreCase("")) {
            AndroidUtility.saveInSharedPref(this, "0", "INTERNETSTATE");
        }
        ET_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs the search and hides the keyboard; other
                // actions return false and are left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(ET_search.getText().toString());
                    AndroidUtility.hideSoftKeyboard(Dashboard.this, ET_search);
                    handled = true;
                }
                return handled;
            }
        });
        ET_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends an empty query to the shown fragment at once; non-empty
                // edits do nothing until the search action is pressed.
                if (s.length() == 0) {
                    onSearch(s.toString());
                }
            }
        });
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    /**
     * on search fragment.
     */
    private void onSearch(String category) {
        // Passes the query to the fragment in the container if it is one of the five searchable
        // types; any other fragment, or none, ignores it. Before onCreate assigns manager, calls
        // do nothing.
        if (manager != null) {
            Fragment f = manager.findFragmentById(R.id.fragment_container);
            if (f instanceof CounselNewsFragment) {
                ((CounselNewsFragment) f).onSearch(category);
            } else if (f instanceof AudioListFragment) {
                ((AudioListFragment) f).onSearch(category);
            } else if (f instanceof DosDontsFragment) {
                ((DosDontsFragment) f).onSearch(category);
            } else if (f instanceof FAQFragment) {
                ((FAQFragment) f).onSearch(category);

            } else if (f instanceof ImportantTerminologyFragment) {
                ((ImportantTerminologyFragment) f).onSearch(category);
            }
        }
    }

    /**
     * Returns null before manager is assigned in onCreate.
     */
    public Fragment getCurrentFragment() {
        return manager != null ? manager.findFragmentById(R.id.fragment_container) : null;
    }

    public void initializeUI() {
        resid = R.id.fragment_container;
    }


    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    private enum FRAGMENT_NAME {
        /**
         * displayView indexes these by drawer position with values()[position], so their order
         * must match the drawer menu arrays item for item; a position of 16 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        edit_profile, bookmarks, my_queries, my_topics, newsletter, counsel_forum, downloads, musttoknow, faq, connecttociplamed, aboutus, disclaimer, privecy, FEEDBACK, settings, logout

    }

    /**
     * Most cases close the drawer, post the fragment change 300 ms later on a new Handler, and set
     * application.position to the screen's number, for example 19 for bookmarks or 4 for FAQ. Each
     * screen also sets the toolbar, and setOtherImage must come before setOtherImageDrawable
     * because the drawable call reads that flag.
     */
    public void displayView(int position) {
        // update the main content by replacing fragments
        switch (FRAGMENT_NAME.values()[position]) {
            case edit_profile:
                // Profile editing is offered only when the is_login preference is the string true;
                // otherwise Alert offers the login screen.
                if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    Intent edit_pro = new Intent(this, EditProfile.class);
                    edit_pro.putExtra("", false);
                    startActivity(edit_pro);
                    drawerLayout.closeDrawers();
                } else {
                    Alert();
                }
                break;
            case bookmarks:
                drawerLayout.closeDrawers();
                if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {

                    // Position and toolbar change at once and only the replace is delayed; the
                    // other image becomes the sync icon.
                    application.position = 19;
                    setOtherImage(true);
                    isDrawerSwap(true);
                    setOtherImageDrawable(R.drawable.ic_sync);
                    isBack(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replaceFragment(new BookmarkFragment(), 19, resid);
                        }
                    }, 300);
                } else {
                    Alert();
                }

                break;
            case my_queries:
                // Toolbar and drawer lock change before the connection and login checks, so they
                // change even when the fragment is not shown; the position only when it is.
                setOtherImage(false);
                drawerLayout.closeDrawers();
                setOtherImageDrawable(0);
                isBack(false);
                isDrawerSwap(true);
                if (Connection.checkConnection(this)) {
                    if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                        application.position = 6;
                        title.setText(getResources().getString(R.string.my_queries));
                        drawerLayout.closeDrawers();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(new MyQueryFragment(), 6, resid);
                            }
                        }, 300);
                    } else {
                        Alert();
                    }
                } else {
                    // Offline, only a toast shows and the screen does not change.
                    AndroidUtility.showToast(this, getString(R.string.network_connection));
                }
                break;
            case my_topics:
                drawerLayout.closeDrawers();
                setOtherImage(false);
                setOtherImageDrawable(0);
                isBack(false);
                drawerLayout.closeDrawers();
                isDrawerSwap(true);
                if (Connection.checkConnection(this)) {
                    if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                        application.position = 20;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                replaceFragment(new MyTopicsFragment(), 20, resid);
                            }
                        }, 300);
                    } else {
                        Alert();
                    }
                } else {
                    AndroidUtility.showToast(this, getString(R.string.network_connection));
                }
                break;

            case faq:
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Here position and toolbar change inside the delayed runnable as well;
                        // the FAQ screen shows the back button and locks the drawer closed.
                        application.position = 4;
                        setOtherImage(true);
                        setOtherImageDrawable(0);
                        isBack(true);
                        isDrawerSwap(false);
                        replaceFragment(new FAQFragment(), 4, resid);
                    }
                }, 300);
                break;

            case aboutus:
                drawerLayout.closeDrawers();
                // Position is set at once, but the toolbar changes together with the delayed
                // replace; privacy and disclaimer follow the same pattern.
                application.position = 21;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOtherImage(false);
                        setOtherImageDrawable(0);
                        isBack(false);
                        isDrawerSwap(true);
                        replaceFragment(new AboutUsFragment(), 21, resid);
                    }
                }, 300);
                break;

            case privecy:
                drawerLayout.closeDrawers();
                application.position = 22;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOtherImage(false);
                        setOtherImageDrawable(0);
                        isBack(false);
                        isDrawerSwap(true);
                        replaceFragment(new PrivecyPolicyFragment(), 22, resid);
                    }
                }, 300);
                break;

            case disclaimer:
                drawerLayout.closeDrawers();
                application.position = 23;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOtherImage(false);
                        setOtherImageDrawable(0);
                        isBack(false);
                        isDrawerSwap(true);
                        replaceFragment(new DisclaimerFragment(), 23, resid);
                    }
                }, 300);
                break;

            case FEEDBACK:


                // Opens an email composer through a chooser, addressed through EXTRA_EMAIL; the
                // mailto URI itself carries no address.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@feedback.example"});
                startActivity(Intent.createChooser(emailIntent, "Send email..."));

                break;

            case settings:
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Settings shows the tick icon in the other-image slot.
                        setOtherImage(true);
                        application.position = 14;
                        isDrawerSwap(true);
                        setOtherImageDrawable(R.drawable.ic_white_tick);
                        isBack(false);
                        replaceFragment(new SettingsFragment(), 14, resid);
                    }
                }, 300);
                break;

            case musttoknow:
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens a dialog instead of a fragment; position changes only when one of
                        // its entries is tapped.
                        must_to_know_dialog();
                    }
                }, 300);
                break;

            case newsletter:
                drawerLayout.closeDrawers();
                application.position = 8;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOtherImage(false);
                        setOtherImageDrawable(0);
                        isBack(false);
                        isDrawerSwap(true);
                        replaceFragment(new NewsLetterFragment(), 8, resid);
                    }
                }, 300);
                break;

            case counsel_forum:
                drawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The login check runs inside the delayed runnable, 300 ms after the tap.
                        if (AndroidUtility.retrieveFromSharedPref(Dashboard.this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                            application.position = 9;
                            setOtherImage(false);
                            setOtherImageDrawable(0);
                            isBack(false);
                            isDrawerSwap(true);
                            // The shared forum list is cleared only when a new CounselForumFragment
                            // is put in; the transaction runs after this, so the new fragment
                            // starts from an empty list.
                            if (replaceFragment(new CounselForumFragment(), 9, resid))
                                application.forummodel_list.clear();
                        } else {
                            Alert();
                        }
                    }
                }, 300);

                break;

            case downloads:
                // Downloads sets position and hides the other image before the delay; the rest
                // happens together with the replace.
                application.position = 10;
                drawerLayout.closeDrawers();
                setOtherImage(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setOtherImageDrawable(0);
                        isBack(false);
                        isDrawerSwap(true);
                        replaceFragment(new FragmentDownloads(), 10, resid);
                    }
                }, 300);

                break;
            case connecttociplamed:
                drawerLayout.closeDrawers();
                // Launches the named app if it is installed; otherwise it opens the app's store
                // listing through the market scheme and, when no app handles that scheme, through
                // the web store address.
                boolean installed = AndroidUtility.appInstalledOrNot(this, "com.ciplamed");
                if (installed) {
                    Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.ciplamed");
                    startActivity(LaunchIntent);
                    System.out.println("App is already installed on your phone");
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ciplamed")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ciplamed")));
                    }
                }
                break;
            case logout:
                // status_value 0 sends the logout task's failure callbacks into the logout branch;
                // logged-out users go straight to the login screen and this activity finishes.
                status_value = 0;
                drawerLayout.closeDrawers();
                if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    islogout = true;
                    showAlertForLogout();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * must to know dialoag.
     */
    public void must_to_know_dialog() {
        // Builds a full-screen, untitled dialog with a transparent background; a tap outside it
        // closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_must_to_know);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.FILL_PARENT;
        dialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.FILL_PARENT;
        dialog.setCanceledOnTouchOutside(true);

        TextView faq = (TextView) dialog.findViewById(R.id.tv_faq);
        TextView dos = (TextView) dialog.findViewById(R.id.tv_dos);
        TextView tv_important = (TextView) dialog.findViewById(R.id.tv_important);
        dos.setText("DOS & DON’TS");

        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry sets position (4, 13 or 15), shows the back button, locks the drawer
                // closed and calls the tag-based replaceFragment, which does nothing if a fragment
                // of that class is already present; the dialog closes either way.
                application.position = 4;
                setOtherImage(true);
                setOtherImageDrawable(0);
                isBack(true);
                isDrawerSwap(false);
                replaceFragment(new FAQFragment());
                dialog.dismiss();
            }
        });


        dos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.position = 13;
                setOtherImage(false);
                setOtherImageDrawable(0);
                isBack(true);
                isDrawerSwap(false);
                replaceFragment(new DosDontsFragment());
                dialog.dismiss();
            }
        });

        tv_important.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.position = 15;
                setOtherImage(false);
                setOtherImageDrawable(0);
                isBack(true);
                isDrawerSwap(false);
                replaceFragment(new ImportantTerminologyFragment());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets up the navigation drawer items depending on whether the user is
     * logged in or not.
     */
    private void drwerLayoutView() {
        // Any exception during drawer setup is only printed, and the steps after the failing one,
        // such as the click listeners, are left unset.
        try {
            String navMenuTitles[] = getResources().getStringArray(R.array.menu_item);
            String navMenuTitles_Skip[] = getResources().getStringArray(R.array.menu_item_skip);

            TypedArray navMenuIcons = getResources().obtainTypedArray(
                    R.array.nav_drawer_menu_icons);

            TypedArray navMenuIcons_skip = getResources().obtainTypedArray(
                    R.array.nav_drawer_menu_icons_skip);


            mDrawerList = (ListView) findViewById(R.id.list_drawer);
            navDrawerItems = new ArrayList<>();

            // The loop count comes from the logged-in array, and the same index reads the skip
            // titles and icons, so both arrays need at least that many entries. The login flag is
            // read again for each item.
            for (int i = 0; i < navMenuTitles.length; i++) {
                if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons
                            .getResourceId(i, -1), false));
                } else {
                    navDrawerItems.add(new NavDrawerItem(navMenuTitles_Skip[i], navMenuIcons_skip
                            .getResourceId(i, -1), false));
                }

            }
            // Recycle the typed array
            navMenuIcons.recycle();

            adapterDrawer = new NavDrawerAdapter(getApplicationContext(), navDrawerItems);
            mDrawerList.setAdapter(adapterDrawer);


            // A tap on the area beside the drawer closes the drawer if it is open.
            slide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
            });

            // Set clicklistner to nav drawer items
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Scrolls the list back to the top and hides the loader before passing the
                    // position to displayView.
                    if (mDrawerList != null) {
                        mDrawerList.smoothScrollToPosition(0);
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        loader.setVisibility(View.GONE);
                        displayView(position);
                    }

                }
            });


            drawerLayout.setDrawerListener((new DrawerLayout.DrawerListener()
            {
                public void onDrawerClosed(View view) {
                    clearAnimation();
                }


                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                public void onDrawerOpened(View drawerView) {
                    // Runs the update task after one tenth of time; with time at 300 that is 30
                    // ms.
                    mHandler.postDelayed(mUpdateTimeTask, (int) (time * 0.1f));
                }


                public void onDrawerStateChanged(int newState) {

                }
            }));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setMenuCounter(@IdRes int itemId, int count, NavigationView navigationView) {

        // Keeps the action view of the menu item with itemId in arraow.
        arraow = (ImageView) navigationView.getMenu().findItem(itemId).getActionView();
    }

    public void setTitle(String strtitle) {
        if (title != null) {
            title.setText(strtitle);
        }
    }

    /**
     * Does nothing before onCreate has found the loader view; any exception while changing
     * visibility is discarded.
     */
    public void loaderVisibolity(boolean visibility) {
        try {
            if (loader != null) {
                if (visibility) {
                    loader.setVisibility(View.VISIBLE);
                } else {
                    loader.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * set title size.
     *
     * @param size
     */
    public void setTitleTextSize(float size) {
        // title is found in onCreate, so this must not be called before then.
        title.setTextSize(size);
    }

    /**
     * true shows the back button in place of the menu icon and false restores the menu icon; after
     * the call exactly one of the two is visible.
     */
    public void isBack(boolean flag) {
        if (flag) {
            menuIcon.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        } else {
            menuIcon.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        }

    }


    /**
     * if network available , do server call to logout.
     */
    private void getServerCall() {
        // A non-cancelable progress dialog stays up until onSuccess or onFailure dismisses it.
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.logout_progress_message));
        progress.show();
        // The logout request carries the session cookie as session_name=session_id (for example,
        // name SESS and id 42 give SESS=42) plus the stored token, and this activity receives the
        // result.
        task = new LogoutAsync(this, AndroidUtility.getUrl(this, R.string.method_logout),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_name)) +
                        "=" + AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(this, getString(R.string.token)));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * show alert to confirm for logout if suer tap on logout icon.
     */
    public void showAlertForLogout() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Are you sure you want to Logout?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Connectivity is checked when Yes is pressed, not when the dialog opens.
                        if (Connection.checkConnection(Dashboard.this)) {
                            getServerCall();
                        } else {
                            AndroidUtility.showToast(Dashboard.this, getString(R.string.network_connection));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        // The message view exists only after show(), so the font is applied once the dialog is
        // displayed.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        TextView textView1 = (TextView) dialog.findViewById(android.R.id.title);
        Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.font_gothic_normal));
        textView.setTypeface(face);
    }

    /**
     * show alert to confirm stopping the audio before opening the video list.
     */
    public void showAlertForAudioPause() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want stop the audio?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Pauses playback only when SongService is running, then opens the video
                        // list 300 ms later with a slide animation.
                        boolean isServiceRunning = AndroidUtility.isServiceRunning(SongService.class.getName(), getApplicationContext());
                        if (isServiceRunning) {
                            Controls.pauseControl(getApplicationContext());
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(Dashboard.this, VideoListActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            }
                        }, 300);

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        TextView textView1 = (TextView) dialog.findViewById(android.R.id.title);
        Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.roboto_reguler));
    }


    @Override
    public void onClick(View v) {
        // Runs the base class handling first, then closes the drawer for every click before acting
        // on the view id.
        super.onClick(v);
        drawerLayout.closeDrawers();
        if (v.getId() == R.id.menu) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }

        } else if (v.getId() == R.id.back) {
            if (loader != null)
                loader.setVisibility(View.GONE);
            onBackPressed();
        } else if (v.getId() == R.id.second_image) {
            // On the home screen (position 0), the search icon opens GlobalSearchFragment after
            // 300 ms instead of the inline field.
            if (application.position == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaceFragment(new GlobalSearchFragment(), 21, resid);
                    }
                }, 300);
            } else {

                // Opening the search clears the field and shows it in place of the title, hides
                // the other image when its flag is set, and swaps the icon to a cross.
                if (!serachstatus) {
                    ET_search.setText("");
                    ET_search.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    if (getOtherImageStatus()) {
                        otherImage.setVisibility(View.GONE);
                    }
                    secondImage.setImageResource(0);

                    secondImage.setImageResource(R.drawable.ic_cross_icon);
                    serachstatus = true;
                } else {
                    // Closing the search clears the query and sends it to the fragment as empty,
                    // hides the keyboard, and restores the title, the other image and the search
                    // icon.
                    ET_search.setText("");
                    onSearch(ET_search.getText().toString());
                    AndroidUtility.hideSoftKeyboard(this, ET_search);
                    ET_search.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    if (getOtherImageStatus()) {
                        otherImage.setVisibility(View.VISIBLE);
                    }
                    secondImage.setImageResource(0);

                    secondImage.setImageResource(R.drawable.ic_search_icon);
                    serachstatus = false;
                }
            }
        }
        v.getId();
    }

    /**
     * hide the search field and show the search icon again.
     */
    public void onSecondImageClick() {
        // Resets the search UI without sending a query to the fragment and without touching the
        // text or the other image.
        ET_search.setVisibility(View.GONE);
        secondImage.setImageResource(R.drawable.ic_search_icon);
        title.setVisibility(View.VISIBLE);
        serachstatus = false;
    }

    @Override
     public void onSuccess() {

        // Whatever task succeeds through this callback, the progress dialog closes, position
        // resets to home and the user is sent to the login screen.
        if (progress != null) {
            progress.dismiss();
        }
        application.position = 0;

        gotoLoginScreen();
    }


    /**
     * Showing alert for navigating user to login screen.
     */
    public void Alert() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to login?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes opens the login screen and finishes this activity; No only closes
                        // the dialog.
                        Intent intent = new Intent(Dashboard.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Navigate user to login screen.
     */
    public void gotoLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Storing is_login as false makes the drawer and the gated screens treat the user as
        // logged out; finish removes the dashboard.
        AndroidUtility.saveInSharedPref(getApplicationContext(), "false", getString(R.string.is_login));
        finish();
    }

    @Override
    public void onFailure() {
        // With status_value 0 a failure belongs either to logout, when islogout is set, or to
        // device-token registration, which GetRegTokenGcm starts once more after the first failure
        // only. Any other status_value is treated as a failed sync.
        if (status_value == 0) {
            if (islogout) {
                if (progress != null) {
                    progress.dismiss();
                }
                AndroidUtility.showToast(this, getString(R.string.logout_error_message));
            } else if (!isTokenRetried) {
                isTokenRetried = true;
                GetRegTokenGcm();
            }

        } else {
            if (progress != null) {
                progress.dismiss();
            }
            AndroidUtility.showToast(this, getString(R.string.sync_fail));
        }
    }

    @Override

    public void onFailure(String errorMsg) {
        // Routes the same way as onFailure(), but a logout failure only dismisses the progress
        // dialog and shows no toast.
        if (status_value == 0) {
            if (islogout) {


                if (progress != null) {
                    progress.dismiss();
                }
            } else if (!isTokenRetried) {
                isTokenRetried = true;
                GetRegTokenGcm();

            }
        } else {
            if (progress != null) {
                progress.dismiss();
            }
            AndroidUtility.showToast(this, getString(R.string.sync_fail));
        }
    }

    @Override
    public void onSuccess(Object result, String response) {
        if (progress != null) {
            progress.dismiss();
        }
        // status_value 1 or 2 stores a non-empty response under the FAQ or bookmark key and resets
        // to 0, while an empty response keeps the old stored value. The success toast shows for
        // every result that arrives here.
        if (status_value == 1) {
            status_value = 0;
            if (!TextUtils.isEmpty(response)) {
                AndroidUtility.saveInSharedPref(this, response, getString(R.string.faq_key));
            }

        } else if (status_value == 2) {

            status_value = 0;
            if (!TextUtils.isEmpty(response)) {
                AndroidUtility.saveInSharedPref(this, response, getString(R.string.bookmark_key));
            }
        }
        AndroidUtility.showToast(this, getString(R.string.sync_success));
    }

    @Override
    public void onBackPressed() {
        AndroidUtility.hideSoftKeyboard(this, drawerLayout);
        // The order matters: a back-stack entry is popped first, then an open drawer is closed,
        // and only then does the screen change or the app exit.
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (entryCount > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (application.position == 0) {
                // On the home screen, two presses within 2000 ms exit. For example, a press at
                // 10000 ms stores 10000; a second press at 11500 exits because 10000 + 2000 >
                // 11500, while one at 12500 only shows the toast again.
                if (back_pressed + 2 * 1000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    AndroidUtility.showToast(this, getResources().getString(R.string.press_again_to_exit));
                }
                back_pressed = System.currentTimeMillis();
            } else {
                if (loader != null) {
                    loader.setVisibility(View.GONE);
                }
                // On other screens, the fragment from getInstance() replaces the container; it
                // must be non-null, because replaceFragment reads its class.
                replaceFragment(getInstance());
            }
        }
    }

    public void replaceFragment(Fragment newInsatnce) {

        // Tags each fragment with its simple class name and skips the change while a fragment with
        // that tag is in the manager, so choosing the current screen again does nothing. The
        // fragment must extend BaseFragment for the cast, and the replace is not added to the back
        // stack.
        String name = newInsatnce.getClass().getSimpleName();
        Fragment f = manager.findFragmentByTag(name);
        if (f == null) {
            baseFragment = (BaseFragment) newInsatnce;
            FragmentTransaction ft = manager.beginTransaction();
            if (backStackListener == null) {
                backStackListener = getListener();
                // The back-stack listener is added once, on the first add or replace, and both
                // helpers share it.
                manager.addOnBackStackChangedListener(backStackListener);
            }
            ft.replace(resid, newInsatnce, name);
            ft.commit();
        }
    }

    /**
     * Method is used to add fragment.
     *
     * @param newInsatnce
     */
    public void addFragment(Fragment newInsatnce) {
        String name = newInsatnce.getClass().getSimpleName();
        if (newInsatnce != null) {
            baseFragment = (BaseFragment) newInsatnce;
            FragmentTransaction ft = manager.beginTransaction();
            if (backStackListener == null) {
                backStackListener = getListener();
                manager.addOnBackStackChangedListener(backStackListener);
            }
            ft.add(resid, newInsatnce, name);
            // Unlike replaceFragment, this adds the fragment over the current one and pushes it
            // onto the back stack, so onBackPressed pops it first.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if (getSupportFragmentManager() != null) {
                    // After each back-stack change, reruns onResume on a news, audio list or
                    // topics fragment now in the container, because a fragment that a pop uncovers
                    // does not pass through onResume again.
                    fragment = manager.findFragmentById(resid);
                    if (fragment != null && fragment instanceof CounselNewsFragment) {
                        fragment.onResume();
                    }
                    if (fragment != null && fragment instanceof AudioListFragment) {
                        fragment.onResume();
                    }
                    if (fragment != null && fragment instanceof MyTopicsFragment) {
                        fragment.onResume();
                    }
                }
            }
        };
    }

    public void innerFragmnt(Fragment newInsatnce) {

        String name = newInsatnce.getClass().getSimpleName();
        FragmentTransaction ft = manager.beginTransaction();
        // Hides the fragment tagged with the new fragment's own class name, so one of that class
        // must already be shown; the new one is added without a tag and pushed onto the back
        // stack, and popping it shows the hidden one again.
        ft.hide(manager.findFragmentByTag(name));
        ft.add(resid, newInsatnce);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    }

    /**
     * This method is used to generate the Registration token. Based on the token setting and other services will initiate.
     */
    private void GetRegTokenGcm() {


        // The receiver is made on the first call only, so the one onResume registers is the one
        // onPause unregisters. It is registered with LocalBroadcastManager only in onResume.
        if (mRegistrationBroadcastReceiver == null) mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // A success broadcast carrying a token sends it to the server when online; a null
                // token starts registration again.
                if (intent.getAction().equals(GCMRegistrationIntentService.REGISTRATION_SUCCESS)) {
                    token = intent.getStringExtra("token");
                    if (token != null) {
                        if (Connection.checkConnection(Dashboard.this)) {
                            SendRegistrationToken(token);
                        } else {
                            AndroidUtility.showToast(Dashboard.this, getString(R.string.network_connection));
                        }
                    } else {

                        GetRegTokenGcm();

                    }
                } else if (intent.getAction().equals(GCMRegistrationIntentService.REGISTRATION_ERROR)) {
                    // An error broadcast only shows a toast; the else branch covers any other
                    // action delivered to this receiver.
                    AndroidUtility.showToast(Dashboard.this, getResources().getString(R.string.gcm_registration_error));
                } else {
                    AndroidUtility.showToast(Dashboard.this, getResources().getString(R.string.gcm_error));
                }
            }
        };


        // When Play Services are unavailable, a recoverable problem shows a notification the user
        // can act on and an unrecoverable one shows only a toast; the registration service starts
        // only when they are available.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                AndroidUtility.showToast(Dashboard.this, getResources().getString(R.string.gcm_googleplay_not_install));
                GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
            } else {
                AndroidUtility.showToast(Dashboard.this, getResources().getString(R.string.gcm_device_not_support));
            }

        } else {
            Intent itent = new Intent(this, GCMRegistrationIntentService.class);
            startService(itent);
        }
    }

    /**
     * This method is used to do server call to send registration token to server.
     *
     * @param token
     */
    public void SendRegistrationToken(String token) {

        // Posts the token as the JSON body with the same session cookie and stored token that the
        // logout call uses; a failure comes back with status_value 0, where registration is
        // retried once.
        task = new RegisterDeviceKeyAsync(this, AndroidUtility.getUrl(this, R.string.reg_token),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_name)) +
                        "=" + AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(this, getString(R.string.token)), generateJSON(token));
        task.setOnTaskListener(this);
        task.executeAsyn();

    }

    /**
     * Method will generate json.
     *
     * @return postData
     */
    public String generateJSON(String token) {
        // For example, token abc gives {"token":"abc","type":"android"}; if building the object
        // throws, the exception is printed and an empty string is returned.
        String postData = "";
        try {
            JSONObject postObj = new JSONObject();
            postObj.put("token", token);
            postObj.put("type", "android");
            postData = postObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver handles both the success and error actions. It is registered here and
        // unregistered in onPause, so results broadcast while paused are not received. It is
        // non-null because onCreate calls GetRegTokenGcm before the first onResume.
        LocalBroadcastManager.getInstance(Dashboard.this).
                registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter(GCMRegistrationIntentService.REGISTRATION_SUCCESS));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(GCMRegistrationIntentService.REGISTRATION_ERROR));
        // Registers the session receiver again if onStop has removed it.
        registerSessionReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(Dashboard.this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * return fragment instance.
     *
     * @return instance.
     */

    public Fragment getInstance() {
        return instance;
    }

    public void setInstance(Fragment instance) {
        this.instance = instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded, so it has no effect when onStop has already done it.
        unRegisterSessionReciver();
    }

    public boolean isOtherImage() {
        return isOtherImage;
    }

    public void setOtherImage(boolean otherImage) {
        isOtherImage = otherImage;
    }

    /**
     * set the second imge state.
     *
     * @param secondimage
     */
    public void setSecondImage(boolean secondimage) {
        isSecondImageVisible = secondimage;
    }

    /**
     * return second image status.
     *
     * @return
     */
    public boolean getSecondImageStatus() {
        return isSecondImageVisible;
    }

    public void setSecondImageVisibility() {

        // Returns early only when both views are missing; the title is made visible in either
        // branch.
        if (title == null && secondImage == null) {
            return;
        }
        if (getSecondImageStatus()) {

            secondImage.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.GONE);
        }
    }

    /**
     * return other image status.
     *
     * @return
     */
    public boolean getOtherImageStatus() {
        return isOtherImage;
    }

    /**
     * set the second image drawable.
     *
     * @param resource
     */
    public void setSecondImageDrawable(int resource) {
        // Reads the flag set by setSecondImage, so call that first; when the flag is false, the
        // resource is ignored and the view is hidden.
        if (isSecondImageVisible) {
            if (secondImage != null) {
                secondImage.setVisibility(View.VISIBLE);
                secondImage.setImageResource(resource);
            }
        } else {
            if (secondImage != null) {
                secondImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * set up the drawer drawable resources.
     *
     * @param resource
     */
    public void setOtherImageDrawable(int resource) {
        // Reads isOtherImage, so setOtherImage must be called first. The download label shows only
        // when resource is the download icon, and resource 0 leaves the visible view without an
        // image.
        if (isOtherImage) {
            if (otherImage != null) {
                otherImage.setVisibility(View.VISIBLE);
                txt_download.setVisibility(resource == R.drawable.ic_download_icon ? View.VISIBLE : View.GONE);
                otherImage.setImageResource(resource);
            }
        } else {
            if (otherImage != null) {
                txt_download.setVisibility(View.GONE);
                otherImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * return the other image view, looking it up if needed.
     *
     * @return
     */
    public ImageView getOtherImage() {
        // Looks the view up again when the field is still null, so callers get it even if it was
        // not stored earlier.
        if (otherImage == null) {
            otherImage = (ImageView) findViewById(R.id.otherImage);
        }
        return otherImage;
    }

    public TextView getOtherTest(){
        return txt_download;
    }

    public ImageView getSecondImage() {
        if (secondImage == null) {
            secondImage = (ImageView) findViewById(R.id.second_image);
        }
        return secondImage;
    }

    public void isDrawerSwap(boolean swap) {
        if (drawerLayout != null) {
            // false locks the drawer closed so a swipe cannot open it; true unlocks it.
            if (!swap) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The session receiver is removed whenever the activity stops and registered again in
        // onResume.
        unRegisterSessionReciver();
    }

    public void registerSessionReceiver() {
        // Registers once while a receiver is held (onCreate and onResume both call this); after
        // onStop has cleared it, a new one is created and registered.
        if (mBroadCastReceiver == null) {
            mBroadCastReceiver = new SessionBroadCastReceiver();

            IntentFilter mIntentFilter = new IntentFilter(AppConstant.BROADCAST_SESSION);
            // Registered on the context itself, unlike the GCM receiver, which goes through
            // LocalBroadcastManager.
            registerReceiver(mBroadCastReceiver, mIntentFilter);
        }
    }


    public void unRegisterSessionReciver() {
        // Clearing the field makes a second call do nothing and lets registerSessionReceiver
        // create a new receiver.
        if (mBroadCastReceiver != null) {
            unregisterReceiver(mBroadCastReceiver);
            mBroadCastReceiver = null;
        }
    }


    /**
     * Broadcast receiver to handle session expiry and redirect to login screen
     */
    private class SessionBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // On a session broadcast it dismisses any progress dialog, resets position to home,
            // goes to login (which clears the login flag and finishes), shows the not-logged-in
            // toast and unregisters itself.
            if (progress != null) {
                progress.dismiss();
            }
            application.position = 0;
            gotoLoginScreen();
            AndroidUtility.showToast(Dashboard.this, getString(R.string.user_not_login));
            unRegisterSessionReciver();

        }
    }

}
