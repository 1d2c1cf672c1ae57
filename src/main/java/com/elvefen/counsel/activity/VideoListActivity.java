/*
 * Lists videos fetched from the server and plays a chosen one in a draggable panel, with a player
 * fragment on top and a details fragment below. onCreate registers a download-complete receiver
 * and calls initView, which binds the views and both adapters and starts VideoListAsync. onSuccess
 * merges the user's download records into the list, makes the first video current, builds both
 * panel fragments and posts the panel setup. A row click goes through a VideoOnClickListener that
 * picks the video by nid, refreshes the details fragment and plays a local file or the remote URL.
 * mVideoLIst holds every fetched entry, mTempItemList is the list object the recycler adapter
 * displays, and mUnfilteredList is the snapshot that search filters from.
 */
package com.elvefen.counsel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.VideoListAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.adapter.VideoListAdapter;
import com.elvefen.counsel.customview.ElvefenCustomTextView;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.fragment.BottomPnaelFragment;
import com.elvefen.counsel.fragment.OfflineVideoFragment;
import com.elvefen.counsel.fragment.TopPannelFragment;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.interfaces.VideoOnClickListener;
import com.elvefen.counsel.models.MediaDetailsModel;
import com.elvefen.counsel.models.VideoListModel;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Anim;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;
import com.elvefen.counsel.utility.Connectivity;
import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements AsynTaskListener to receive the video list, and View.OnClickListener to handle the
 * search toggle and the downloads button.
 */
@SuppressWarnings("All")
public class VideoListActivity extends BaseActivity implements AsynTaskListener,
        View.OnClickListener {

    /**
     * Created and registered in onCreate, then unregistered and reset to null in onDestroy.
     */
    private DownloadCompleteBroadCastReceiver mDownloadCompleteReceiver;
    private View mTopView;

    /**
     * mTopView and mListBackgroundView are only declared here.
     */
    private View mListBackgroundView;

    /**
     * Adapter of the recycler view
     */
    private ListRecyclerViewAdapter mVideoAdapter;
    /**
     * URL of the current video: its manifest URL unless that is null or the literal text "null",
     * otherwise its plain video URL.
     */
    private String globalUrl = "";
    /**
     * nid of the video now loaded in the panel; it is the key for the local-path lookup in the
     * click handlers.
     */
    private String default_nid = "";
    /**
     * Page number sent to VideoListAsync; getApiCall is its only reader and it stays 1.
     */
    private int pageNo = 1;
    private BaseAsynTask task;
    /**
     * Every entry returned by the server. onSuccess appends to it with addAll rather than
     * replacing it, and click positions index into it.
     */
    private ArrayList<VideoListModel> mVideoLIst = new ArrayList<VideoListModel>();
    /**
     * The list that mVideoAdapter displays. reload stores this same object, so each clear and
     * addAll here also changes the rows on screen.
     */
    private ArrayList<VideoListModel> mTempItemList = new ArrayList<VideoListModel>();
    /**
     * Snapshot taken by ListRecyclerViewAdapter.reload; filterData restores from it and searches
     * it.
     */
    private ArrayList<VideoListModel> mUnfilteredList = new ArrayList<VideoListModel>();
    private Context context;
    private Dashboard activity;
    private LinearLayout back;
    private TopPannelFragment topPannelFragment;
    private BottomPnaelFragment bottomPnaelFragment;
    public ImageView second_image;
    /**
     * True while the search field replaces the header title; onClick toggles it.
     */
    public boolean serachstatus;

    private int mParallaxImageHeight;
    private FragmentManager manager;
    /**
     * Bound in onSuccess only once a non-empty list has arrived; restartVideo and the draggable
     * listener need it set.
     */
    public DraggablePanel draggableView;
    /**
     * Set by onMaximized and onMinimized; onSearch only prints it.
     */
    private boolean maximizestatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered before initView, so a download that finishes while the list
        // is loading still reaches reloadScreen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        context = this;
        registerDownloadCompleteReceiver();
        // Resets the static playback position shared through AppConstant to 0 before the views are
        // built.
        AppConstant.playerCurrentPosition = 0;

        initView();
    }

    private static final int MENU_GROUP_TRACKS = 1;
    private static final int ID_OFFSET = 2;
    private RecyclerView recycler;
    private ImageView imgBack;
    private ImageView img_MyDownloads;
    private VideoListAdapter mVideoListAdapter;
    private CrystalPreloader loader;
    private TextView title;
    private EditText ET_search;
    /**
     * Assigned in onSuccess for a logged-in user and in reloadScreen; the click handlers read
     * local paths through it.
     */
    private DBQueryHelper dbq;

    /**
     * Hides the header download icon and its label; setheaderIcon and onBackPressed show them
     * again.
     */
    public void isOfflineButtonVisible() {
        img_MyDownloads.setVisibility(View.GONE);
        txt_download.setVisibility(View.GONE);
    }

    private TextView txt_download;

    /**
     * Binds the views and wires the listeners. It also starts the list request when a network is
     * present; with no network it shows a toast and the list stays empty.
     */
    private void initView() {


        ET_search = (EditText) findViewById(R.id.ET_search);
        second_image = (ImageView) findViewById(R.id.second_image);
        manager = getSupportFragmentManager();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        // Selecting the title TextView lets a marquee title scroll.
        title.setSelected(true);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        img_MyDownloads = (ImageView) findViewById(R.id.landscape);
        txt_download = (TextView) findViewById(R.id.txt_download);
        // Must come after img_MyDownloads and txt_download are bound, because it sets their
        // visibility and click listener.
        setheaderIcon();
        loader = (CrystalPreloader) findViewById(R.id.progress);
        // Resolves to this class's setTitle(String), which writes the header TextView bound just
        // above.
        setTitle(getString(R.string.video));
        second_image.setOnClickListener(this);
        txt_video_title = (ElvefenCustomTextView) findViewById(R.id.txt_video_title);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters start with their own empty lists and are filled by onSuccess through
        // reload and reLoad.
        mVideoAdapter = new ListRecyclerViewAdapter(new ArrayList<VideoListModel>(), context);
        mVideoListAdapter = new VideoListAdapter(context, new ArrayList<VideoListModel>());
        recycler.setAdapter(mVideoAdapter);
        // Handles row taps from the recycler. The rows only call this when the user is logged in;
        // otherwise they show the login Alert.
        mVideoAdapter.setVideoOnClickListener(new VideoOnClickListener() {
            @Override
            public void onVideoClick(String videoid) {
                // Falls back to 0 when no nid matches. The loop does not stop at a match, so with
                // duplicate nids the last one wins. Example: nids [a, b, c] and a tap on "b" give
                // position 1.
                int position = 0;
                mTempItemList.clear();
                // Unlike the listener below, this one keeps the tapped entry in the displayed
                // list, so all of mVideoLIst is shown again.
                mTempItemList.addAll(mVideoLIst);
                for (VideoListModel model : mTempItemList) {
                    if (model.getNid().equalsIgnoreCase(videoid)) {
                        position = mTempItemList.indexOf(model);
                    }
                }

                // For a logged-out user every displayed entry is marked skipped before both
                // adapters reload.
                if (!AndroidUtility.retrieveFromSharedPref(context, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    for (int i = 0; i < mTempItemList.size(); i++) {
                        mTempItemList.get(i).setSkipped(true);
                    }
                }

                mVideoAdapter.reload(mTempItemList);
                mVideoListAdapter.reLoad(mTempItemList);
                // Example: a manifest URL stored as the text "null" makes the video URL the stream
                // that plays.
                globalUrl = mVideoLIst.get(position).getManifest_url() != null &&
                        !mVideoLIst.get(position).getManifest_url().equals("null") ?
                        mVideoLIst.get(position).getManifest_url() :
                        mVideoLIst.get(position).getVideoURL();

                default_nid = mVideoLIst.get(position).getNid();

                //* bottom sections
                bottomPnaelFragment.setVideoTitle(mVideoLIst.get(position).getSpeaker()
                        , mVideoLIst.get(position).getNodeTitle()
                        , "Published on " + AndroidUtility.changeDateFormat("EEEE, MMMM dd, yyyy - HH:mm", "MMMM, yyyy", mVideoLIst.get(position).getPostDate())
                                + " (Duration - " + mVideoLIst.get(position).getDuration() + ")");


                bottomPnaelFragment.setIsDownloaded(mVideoLIst.get(position).getIsDownload());
                bottomPnaelFragment.setNid(mVideoLIst.get(position).getNid());
                bottomPnaelFragment.setVideoUrl(mVideoLIst.get(position).getManifest_url());
                bottomPnaelFragment.setDownloadedUrl(mVideoLIst.get(position).getVideoURL());
                // Shows and maximises the panel before playback is requested. This needs
                // draggableView, which onSuccess has bound.
                restartVideo();
                // A non-empty path means a download is recorded for this nid. Online, the local
                // file is still preferred over globalUrl; offline, only the local file can play,
                // and otherwise a toast appears.
                String localPath = dbq.getLocalPath(default_nid);
                if (Connection.isNetworkAvailable(context)) {
                    if (!localPath.isEmpty()) {
                        topPannelFragment.playVideoFromActivity(localPath,
                                mVideoLIst.get(position).getNodeTitle());
                    } else {
                        topPannelFragment.playVideoFromActivity(globalUrl,
                                mVideoLIst.get(position).getNodeTitle());
                    }
                } else {
                    if (!localPath.isEmpty()) {
                        topPannelFragment.playVideoFromActivity(localPath,
                                mVideoLIst.get(position).getNodeTitle());
                    } else {
                        AndroidUtility.showToast(context, "No internet connection");
                    }
                }


            }
        });

        ET_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    onSearch(ET_search.getText().toString());
                    AndroidUtility.hideSoftKeyboard(VideoListActivity.this, ET_search);
                    return true;

                }
                return false;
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


                if (s.length() == 0) {

                    onSearch("");

                }

            }
        });

        // Tap handler passed to VideoListAdapter, which the bottom fragment receives in onSuccess.
        // It differs from the one above: it removes the tapped entry from the displayed list and
        // refreshes the download icon, but does not call restartVideo.
        mVideoListAdapter.setVideoOnClickListener(new VideoOnClickListener() {
            @Override
            public void onVideoClick(String videoid) {
                int position = 0;
                mTempItemList.clear();
                mTempItemList.addAll(mVideoLIst);
                // A single-entry list is left whole, so the only video stays listed. Example: [a,
                // b, c] with "b" tapped shows [a, c]. position still indexes mVideoLIst, so
                // get(position) below is b.
                if (mTempItemList.size() > 1) {
                    for (VideoListModel model : mTempItemList) {
                        if (model.getNid().equalsIgnoreCase(videoid)) {
                            position = mTempItemList.indexOf(model);
                        }
                    }
                    mTempItemList.remove(position);
                }

                if (!AndroidUtility.retrieveFromSharedPref(context, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    for (int i = 0; i < mTempItemList.size(); i++) {
                        mTempItemList.get(i).setSkipped(true);
                    }
                }

                mVideoAdapter.reload(mTempItemList);
                mVideoListAdapter.reLoad(mTempItemList);
                // Same choice as in the first listener: the manifest URL unless it is null or
                // "null".
                globalUrl = mVideoLIst.get(position).getManifest_url() != null &&
                        !mVideoLIst.get(position).getManifest_url().equals("null") ?
                        mVideoLIst.get(position).getManifest_url() : mVideoLIst.get(position).getVideoURL();

                DBQueryHelper db = new DBQueryHelper(VideoListActivity.this);
                db.open();
                db.getDownloadDetails(mVideoLIst.get(position).getNid());
                default_nid = mVideoLIst.get(position).getNid();

                bottomPnaelFragment.setVideoTitle(mVideoLIst.get(position).getSpeaker(), mVideoLIst.get(position).getNodeTitle()
                        , "Published on " + AndroidUtility.changeDateFormat("EEEE, MMMM dd, yyyy - HH:mm", "MMMM, yyyy", mVideoLIst.get(position).getPostDate()) + " (Duration - " + mVideoLIst.get(position).getDuration() + ")");


                bottomPnaelFragment.setIsDownloaded(mVideoLIst.get(position).getIsDownload());
                bottomPnaelFragment.setNid(mVideoLIst.get(position).getNid());
                bottomPnaelFragment.setVideoUrl(mVideoLIst.get(position).getManifest_url());
                bottomPnaelFragment.setDownloadedUrl(mVideoLIst.get(position).getVideoURL());
                // Lets the details fragment update its download icon from the values set just
                // above.
                bottomPnaelFragment.donwnloadIcon();

                // Same playback choice as the first listener: with a network a recorded local file
                // is preferred over globalUrl, and offline only a local file plays.
                String localPath = dbq.getLocalPath(default_nid);
                if (Connection.isNetworkAvailable(context)) {
                    if (!localPath.isEmpty()) {
                        topPannelFragment.playVideoFromActivity(localPath,
                                mVideoLIst.get(position).getNodeTitle());
                    } else {
                        topPannelFragment.playVideoFromActivity(globalUrl,
                                mVideoLIst.get(position).getNodeTitle());
                    }
                } else {
                    if (!localPath.isEmpty()) {
                        topPannelFragment.playVideoFromActivity(localPath,
                                mVideoLIst.get(position).getNodeTitle());
                    } else {
                        AndroidUtility.showToast(context, "No internet connection");
                    }
                }

            }
        });

        // The list is requested only when a network is present; otherwise the screen keeps its
        // empty adapters.
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            getApiCall();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Disables the downloads button and shows the loader until onSuccess or onFailure runs. The
     * task reports to this activity, and its reference is kept so onDestroy can cancel it.
     */
    private void getApiCall() {
        img_MyDownloads.setEnabled(false);
        loader.setVisibility(View.VISIBLE);
        task = new VideoListAsync(context, AndroidUtility.getUrl(context, R.string.method_video), String.valueOf(pageNo));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {
        // Undoes what getApiCall set (button disabled, loader shown) and reports the failure with
        // a toast.
        img_MyDownloads.setEnabled(true);
        loader.setVisibility(View.GONE);
        AndroidUtility.showToast(context, getString(R.string.logout_error_message));
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    /**
     * Appends the fetched entries. All panel setup runs only for a non-empty result; a null or
     * empty result just hides the loader and leaves the downloads button disabled.
     */
    @Override
    public void onSuccess(Object result, String responseType) {
        loader.setVisibility(View.GONE);
        if (result != null) {
            mVideoLIst.addAll((ArrayList<VideoListModel>) result);

            if (mVideoLIst != null && mVideoLIst.size() != 0) {

                img_MyDownloads.setEnabled(true);
                // The panel view is looked up here rather than in initView, and its draggable
                // listener is attached before the panel is configured.
                draggableView = (DraggablePanel) findViewById(R.id.draggable_panel);
                draggableView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        int action = motionEvent.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_MOVE:
                                AndroidUtility.showToast(getApplicationContext(), "move");
                                break;
                        }
                        return false;
                    }
                });
                initDraggableListener();


                // For a logged-in user, stored download records are matched to entries by nid,
                // case-insensitively. If the database read throws, model_db stays empty and
                // nothing is marked. Example: entries with nids 10 and 11 and a record for 11 give
                // only entry 11 a download flag and a local path.
                if (AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    ArrayList<MediaDetailsModel> model_db = new ArrayList<MediaDetailsModel>();
                    try {
                        dbq = new DBQueryHelper(context);
                        dbq.open();
                        model_db = dbq.getUserDownloadData(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.uid)));

                    } catch (Exception e) {
                    }
                    for (int i = 0; i < mVideoLIst.size(); i++) {
                        for (int j = 0; j < model_db.size(); j++) {

                            if (model_db.get(j).getNid().equalsIgnoreCase(mVideoLIst.get(i).getNid())) {
                                mVideoLIst.get(i).setIsDownload(model_db.get(j).getIsDownload());
                                mVideoLIst.get(i).setLocal_path(model_db.get(j).getPath());
                            }
                        }
                    }
                }


                // The first entry becomes the current video, and the details fragment is built
                // from its fields.
                default_nid = mVideoLIst.get(0).getNid();
                bottomPnaelFragment = new BottomPnaelFragment(context, mVideoListAdapter,
                        mVideoLIst.get(0).getNodeTitle(), mVideoLIst.get(0).getIsDownload(),
                        mVideoLIst.get(0).getManifest_url(), default_nid, mVideoLIst.get(0).getVideoURL(),
                        mVideoLIst.get(0).getDuration(), mVideoLIst.get(0).getSpeaker(), "Published on " + AndroidUtility.changeDateFormat("EEEE, MMMM dd, yyyy - HH:mm", "MMMM, yyyy", mVideoLIst.get(0).getPostDate())
                        + " (Duration - " + mVideoLIst.get(0).getDuration() + ")");

                // The displayed list leaves out the video now in the player, unless it is the only
                // one. Example: [a, b, c] shows [b, c], while [a] stays [a].
                mTempItemList.clear();
                mTempItemList.addAll(mVideoLIst);
                if (mTempItemList.size() > 1) {
                    mTempItemList.remove(0);
                }
                if (!AndroidUtility.retrieveFromSharedPref(context, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    for (int i = 0; i < mTempItemList.size(); i++) {
                        mTempItemList.get(i).setSkipped(true);
                    }
                }
                mVideoAdapter.reload(mTempItemList);
                mVideoListAdapter.reLoad(mTempItemList);
                globalUrl = (mVideoLIst.get(0).getManifest_url() == null ||
                        mVideoLIst.get(0).getManifest_url().equals("null"))
                        ? mVideoLIst.get(0).getVideoURL() :
                        mVideoLIst.get(0).getManifest_url();
                // Both fragments exist before initializeDraggablePanel runs, because it hands them
                // to the panel; that call is posted to run 500 ms later on the decor view.
                topPannelFragment = new TopPannelFragment(context, globalUrl, mVideoLIst.get(0).getNodeTitle());
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializeDraggablePanel();
                    }
                }, 500);
            }
        }
    }

    /**
     * Shows or hides the search toggle button.
     */
    public void setSecondImage(boolean status) {
        if (status) {

            second_image.setVisibility(View.VISIBLE);
        } else {

            second_image.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the panel visible and expands it; initializeDraggablePanel leaves it hidden.
     */
    private void restartVideo() {
        draggableView.setVisibility(View.VISIBLE);
        draggableView.maximize();
    }

    /**
     * The download icon, its label and its click handler are shown only when the "is_login"
     * preference is "true", compared ignoring case. Every other value hides them.
     */
    private void setheaderIcon() {
        if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
            img_MyDownloads.setImageResource(R.drawable.ic_download_icon);
            img_MyDownloads.setVisibility(View.VISIBLE);
            txt_download.setVisibility(View.VISIBLE);
            img_MyDownloads.setOnClickListener(this);
        } else {
            img_MyDownloads.setVisibility(View.GONE);
            txt_download.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize DraggablePanel
     */
    private void initializeDraggablePanel() {
        // Locks the screen to portrait, then configures the panel while it is hidden.
        // initializeView comes after every setter, so it sees the fragments, scale factors, top
        // height and margins.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        draggableView.setVisibility(View.GONE);
        draggableView.setFragmentManager(getSupportFragmentManager());
        draggableView.setTopFragment(topPannelFragment);
        draggableView.setBottomFragment(bottomPnaelFragment);
        TypedValue typedValue = new TypedValue();
        // The scale factors are float resources, read through TypedValue with references resolved.
        getResources().getValue(R.dimen.x_scale_factor, typedValue, true);
        float xScaleFactor = typedValue.getFloat();

        TypedValue yTypedValue = new TypedValue();
        getResources().getValue(R.dimen.y_scale_factor, yTypedValue, true);
        float yScaleFactor = yTypedValue.getFloat();

        draggableView.setXScaleFactor(xScaleFactor);
        draggableView.setYScaleFactor(yScaleFactor);
        draggableView.setTopViewHeight(getResources().getDimensionPixelSize(R.dimen._220sdp));
        draggableView.setTopFragmentMarginRight(getResources().getDimensionPixelSize(R.dimen._5sdp));
        draggableView.setTopFragmentMarginBottom(getResources().getDimensionPixelSize(R.dimen._5sdp));

        draggableView.initializeView();
        draggableView.setKeepScreenOn(true);

        // Runs the slide-down layout animation on the panel two seconds after setup.
        draggableView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Anim.setLayoutAnim_slidedown(draggableView, VideoListActivity.this);
            }
        }, 2000);

    }


    /**
     * Keeps the player fragment in step with the panel state. It shows controls when maximised,
     * hides them on drag or minimise, and releases the player when the panel is swiped closed to
     * either side.
     */
    private void initDraggableListener() {
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                maximizestatus = true;
                System.out.println("onMaximize");
                if (topPannelFragment != null) {
                    topPannelFragment.onVisibilityShow();
                }
            }

            @Override
            public void onDrag() {
                if (topPannelFragment != null) {
                    topPannelFragment.onVisibilityGone();
                }
                System.out.println("ondrag");
            }

            @Override
            public void onMinimized() {
                maximizestatus = false;
                System.out.println("onMinimize");
                if (topPannelFragment != null) {
                    topPannelFragment.onVisibilityGone();
                }
            }

            @Override
            public void onClosedToLeft() {
                System.out.println("onclosetoleft");
                // A left close hides the player's controls before releasing it; the right close
                // below only releases it.
                draggableView.setVisibility(View.GONE);
                if (topPannelFragment != null) {
                    topPannelFragment.onVisibilityGone();
                    topPannelFragment.releasePlayer();
                }
            }

            @Override
            public void onClosedToRight() {
                System.out.println("onclosetoright");
                draggableView.setVisibility(View.GONE);
                if (topPannelFragment != null) {
                    topPannelFragment.releasePlayer();
                }
            }
        });
    }

    /**
     * Called on each download-complete broadcast. It re-reads the user's download records, copies
     * the flag and path onto matching entries by nid, and refreshes both adapters. This works
     * because the displayed lists hold the same model objects as mVideoLIst.
     */
    public void reloadScreen() {
        dbq = new DBQueryHelper(context);
        dbq.open();
        ArrayList<MediaDetailsModel> model_db = dbq.getUserDownloadData(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.uid)));
        for (int i = 0; i < mVideoLIst.size(); i++) {
            for (int j = 0; j < model_db.size(); j++) {

                if (model_db.get(j).getNid().equalsIgnoreCase(mVideoLIst.get(i).getNid())) {
                    mVideoLIst.get(i).setIsDownload(model_db.get(j).getIsDownload());
                    mVideoLIst.get(i).setLocal_path(model_db.get(j).getPath());
                }
            }
        }
        mVideoAdapter.notifyDataSetChanged();
        mVideoListAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the activity; the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks a logged-out user to log in. Yes opens LoginActivity and finishes this screen, and No
     * only dismisses the dialog.
     */
    public void Alert() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to login?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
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

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private ElvefenCustomTextView txt_video_title, txt_video_date;

    /**
     * Handles the search toggle and the downloads button; setheaderIcon registers the downloads
     * button only for a logged-in user.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.second_image:

                // Opening search hides the title and download controls and swaps the icon to a
                // cross.
                if (!serachstatus) {
                    ET_search.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    txt_download.setVisibility(View.GONE);
                    img_MyDownloads.setVisibility(View.GONE);
                    second_image.setImageResource(0);
                    second_image.setImageResource(R.drawable.ic_cross_icon);
                    serachstatus = true;

                } else {
                    // Closing search clears the query and restores the full list. setheaderIcon
                    // runs after the download views are made visible, so a logged-out user still
                    // ends with them hidden.
                    ET_search.setText("");
                    onSearch("");
                    AndroidUtility.hideSoftKeyboard(this, ET_search);
                    ET_search.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    img_MyDownloads.setVisibility(View.VISIBLE);
                    txt_download.setVisibility(View.VISIBLE);
                    setheaderIcon();
                    second_image.setImageResource(0);
                    second_image.setImageResource(R.drawable.ic_search_icon);
                    serachstatus = false;
                }

                break;

            case R.id.landscape:
                // After 300 ms the player is released and OfflineVideoFragment is added over the
                // list on the back stack, so the back button can remove it.
                if (AndroidUtility.retrieveFromSharedPref(this, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (topPannelFragment != null) {
                                topPannelFragment.onVisibilityGone();
                                topPannelFragment.releasePlayer();
                            }
                            manager = getSupportFragmentManager();
                            FragmentTransaction mTransaction = manager.beginTransaction();
                            OfflineVideoFragment mOfflineVideoFragment = new OfflineVideoFragment();
                            mTransaction.add(R.id.fragment_container, mOfflineVideoFragment, "OfflineVideoFragment");
                            mTransaction.addToBackStack(null);
                            mTransaction.commit();
                        }
                    }, 300);


                }
                break;


        }
    }

    /**
     * Listens for the download-complete broadcast from onCreate until onDestroy.
     */
    private void registerDownloadCompleteReceiver() {
        // The receiver object is reused if one exists. The filter matches only the action
        // AppConstant.BROADCAST_DOWNLOADCOMPLETE.
        if (mDownloadCompleteReceiver == null) {
            mDownloadCompleteReceiver = new DownloadCompleteBroadCastReceiver();
        }
        IntentFilter mIntentFilter = new IntentFilter(AppConstant.BROADCAST_DOWNLOADCOMPLETE);
        registerReceiver(mDownloadCompleteReceiver, mIntentFilter);
    }

    private void unRegisterDownloadCompleteReciver() {
        // Resetting the field to null makes a second call do nothing instead of unregistering
        // twice.
        if (mDownloadCompleteReceiver != null) {
            unregisterReceiver(mDownloadCompleteReceiver);
            mDownloadCompleteReceiver = null;
        }
    }

    private class DownloadCompleteBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent mIntent) {
            reloadScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // A back-stack entry, such as the offline fragment, is popped first and the header
        // restored. With an empty stack the activity finishes with a fade transition.
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            manager.popBackStackImmediate();
            img_MyDownloads.setVisibility(View.VISIBLE);
            txt_download.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.video));
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    private TextView txt_video_offline_;
    private ElvefenCustomTextView txt_video_details;

    /**
     * Adapter for video list
     */
    public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerItemViewHolder> {
        /**
         * Binds fetched entries to row views. Tapping a row reports its nid to the listener for a
         * logged-in user and shows the login Alert otherwise.
         */
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private ArrayList<VideoListModel> mItemList;
        View view;
        private Context context;
        private VideoOnClickListener videoOnClickListener;

        public ListRecyclerViewAdapter(ArrayList<VideoListModel> items, Context mContext) {
            this.mItemList = items;
            this.context = mContext;
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        /**
         * The adapter keeps the caller's list itself, not a copy. Later clear and addAll calls on
         * mTempItemList in this activity change what the adapter shows. mUnfilteredList is the list
         * that filterData restores from.
         */
        public void reload(ArrayList<VideoListModel> items) {
            if (items != null) {
                mItemList = items;
                mUnfilteredList.clear();
                mUnfilteredList.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends to the displayed list instead of replacing it, and does not touch
         * mUnfilteredList.
         */
        public void reloadAll(ArrayList<VideoListModel> items) {
            if (items != null) {
                mItemList.addAll(items);
                notifyDataSetChanged();
            }
        }

        public void setVideoOnClickListener(VideoOnClickListener videoOnClickListener) {
            this.videoOnClickListener = videoOnClickListener;
        }

        @Override
        public ListRecyclerItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            //Inflate the layout, initialize the View Holder
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.inflate_video_row_item, viewGroup, false);
            return new ListRecyclerItemViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ListRecyclerItemViewHolder viewHolder, final int i) {
            // Each text is set only when its value is non-empty; the speaker line falls back to
            // "No Speaker Name" for an empty value or the text "null".
            if (!TextUtils.isEmpty(mItemList.get(i).getNodeTitle()))
                viewHolder.txt_video_description.setText(mItemList.get(i).getNodeTitle());
            if (!TextUtils.isEmpty(mItemList.get(i).getPostDate()))
                viewHolder.txt_video_date.setText("Published on " + AndroidUtility.changeDateFormat("EEEE, MMMM dd, yyyy - HH:mm", "MMMM, yyyy",
                        mItemList.get(i).getPostDate()) + " (Duration -" + mItemList.get(i).getDuration() + ")");
            if (!TextUtils.isEmpty(mItemList.get(i).getVideoThumbnail()))
                imageLoader.displayImage(mItemList.get(i).getVideoThumbnail(), viewHolder.img_video_thumb);

            if (!TextUtils.isEmpty(mItemList.get(i).getSpeaker()) && !mItemList.get(i).getSpeaker().equals("null")) {
                viewHolder.txt_video_authername.setText("Speaker Name: " + mItemList.get(i).getSpeaker());
            } else {
                viewHolder.txt_video_authername.setText("No Speaker Name");
            }
            // Shares the row's plain video URL and title through AndroidUtility.ShareIntent.
            viewHolder.txt_videoShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AndroidUtility.ShareIntent(mItemList.get(i).getVideoURL(), mItemList.get(i).getNodeTitle(), context);
                }
            });
            try {
                // Position 0 has no divider and every later row shows one.
                if (i != 0 && i != mItemList.size()) {
                    viewHolder.view_devider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view_devider.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.ll_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.is_login)).equalsIgnoreCase("true"))) {
                        videoOnClickListener.onVideoClick(mItemList.get(i).getNid());
                    } else {
                        Alert();
                    }


                }
            });

            viewHolder.txt_video_offline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a download only when a network is present and the "INTERNETSTATE"
                    // preference equals, ignoring case, what Connectivity.Canbedownloaded returns.
                    // A mismatch shows "Change settings".
                    if (Connection.isNetworkAvailable(context)) {
                        String connection_status = AndroidUtility.retrieveFromSharedPref(context, "INTERNETSTATE");
                        Connectivity connectivity = new Connectivity(context);
                        String canBeDownloaded = connectivity.Canbedownloaded();
                        if (Connection.isNetworkAvailable(context)) {
                            if (canBeDownloaded.equalsIgnoreCase(connection_status)) {
                                AndroidUtility.download(context, mItemList.get(i).getVideoURL(), mItemList.get(i).getNid(), true, "video", mItemList.get(i).getNodeTitle(), mItemList.get(i).getDuration()
                                        , mItemList.get(i).getAuther());
                            } else {
                                AndroidUtility.showToast(context, "Change settings");
                            }
                        } else {
                            AndroidUtility.showToast(context, context.getString(R.string.network_connection));
                        }
                    }
                }
            });

        }

        @Override
        public int getItemCount() {

            // A null list counts as zero rows.
            return mItemList == null ? 0 : mItemList.size();
        }


        /**
         * mItemList is the same object as the activity's mTempItemList, so this clear rewrites
         * that list too. An empty query restores every entry from mUnfilteredList. Otherwise only
         * titles containing the query, ignoring case in the default locale, are kept. A null title
         * throws here.
         */
        public void filterData(String charText) {

            // Example: the query "Yoga" becomes "yoga" and keeps a title such as "Morning Yoga
            // Basics".
            charText = charText.toLowerCase(Locale.getDefault());
            mItemList.clear();
            if (charText.length() == 0) {
                mItemList.addAll(mUnfilteredList);
            } else {
                for (VideoListModel LV : mUnfilteredList) {
                    if (LV.getNodeTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mItemList.add(LV);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Applies the same query to both adapters. It is reached from the keyboard search action, from
     * the field becoming empty, and from closing search.
     */
    private void onSearch(String text) {

        if (manager != null) {
            manager.findFragmentById(R.id.fragment_container);

            System.out.println(maximizestatus);

            mVideoListAdapter.filterData(text);
            mVideoAdapter.filterData(text);

        }


    }

    /**
     * Holds the row views found by id. txt_video_offline is an ImageView bound to
     * R.id.txt_video_offlinee.
     */
    public static class ListRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_video;
        ImageView img_video_thumb, txt_video_offline;
        ElvefenCustomTextView txt_video_description, txt_video_date, txt_video_authername;
        View view_devider;
        ImageView txt_videoShare;

        public ListRecyclerItemViewHolder(View v) {
            super(v);
            ll_video = (LinearLayout) v.findViewById(R.id.ll_video);
            img_video_thumb = (ImageView) v.findViewById(R.id.img_video_thumb);
            txt_video_description = (ElvefenCustomTextView) v.findViewById(R.id.txt_video_description);
            txt_video_offline = (ImageView) v.findViewById(R.id.txt_video_offlinee);
            txt_video_date = (ElvefenCustomTextView) v.findViewById(R.id.txt_video_date);
            view_devider = v.findViewById(R.id.view_devider);
            txt_video_authername = (ElvefenCustomTextView) v.findViewById(R.id.txt_video_authername);
            txt_videoShare = (ImageView) v.findViewById(R.id.txt_videoShare);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, cancels the list task if it is pending or running, and
        // releases the player if the panel was ever built.
        super.onDestroy();
        unRegisterDownloadCompleteReciver();
        if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING ||
                task.getStatus() == AsyncTask.Status.PENDING)) {
            task.cancel(true);
        }
        if (topPannelFragment != null) {
            topPannelFragment.releasePlayer();
        }
    }

    /**
     * Calls with a String argument resolve to this overload, which writes the header TextView and
     * not the window title; that view must already be bound.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }
}
