/*
 * Shows one newsletter entry, its title and HTML body, on a screen with a side drawer for night
 * mode, font size, read-aloud and email sharing, plus a bookmark toggle. getInstance puts the
 * entry in a static field, and onCreate reads that field to find the entry's index in
 * application.importantmodel before Initview wires the views. The body is drawn in a WebView, and
 * after each load javascript: URLs set its colours and table widths. The seek bar changes the
 * WebView's text zoom and the title size. A bookmark tap posts JSON through AddBookmarkAsync, and
 * onSuccess flips the flag on the shared list entry, while read-aloud speaks the plain body in
 * chunks, one after another.
 */
package com.elvefen.counsel.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AddBookmarkAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.customview.DrawerHandle;
import com.elvefen.counsel.customview.VerticalSeekBar;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class TerminologyDetails extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AsynTaskListener {
    /**
     * Static, so it is shared by every instance. getInstance sets it, and onCreate, Initview,
     * onClick and generateJsonString read it.
     */
    private static NewsletterModel model;
    /**
     * Position of model in application.importantmodel, found by indexOf in onCreate. onSuccess
     * uses it to change the shared list entry and not only the local model.
     */
    private static int mPosition;
    public VerticalSeekBar sk_text_seek;
    private Context context;
    private LinearLayout back,lin_seek_background;
    private WebView description;
    private TextToSpeech tts;
    private ImageView like,secondimage, txt_Share;
    private RelativeLayout rl_nightmode,rl_fontsize,rl_share,rl_listn;
    private TextView title, titleHeading, tv_night_mode, tv_fontsize;
    private AppBarLayout appbar;
    private boolean nightmodestatus;
    private AddBookmarkAsync task;
    /**
     * Carries the utterance ID passed to speak. It is created only when the speech engine reports
     * a status other than ERROR.
     */
    private HashMap<String, String> params;
    /**
     * Text chunks for read-aloud. Index is the chunk being spoken, and the utterance completion
     * listener advances it.
     */
    private List<String> list;
    private int Index = 0;
    private DrawerLayout drawerLayout;
    private RelativeLayout slide_view;

    private AnimatorSet animatorSet;

    private Animation fadeout;

    /**
     * The only path by which the entry reaches the activity is the static assignment, so it must
     * run before the activity is created.
     */
    public static TerminologyDetails getInstance(NewsletterModel _model) {
        model = _model;
        return new TerminologyDetails();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The NightOwl calls come in this order: owlBeforeCreate before super.onCreate, and
        // owlAfterCreate after setContentView has inflated the layout.
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fragment_important_terminology_details);
        NightOwl.owlAfterCreate(this);
        application = (ApplicationElvefenCounsel) getApplication();
        this.context = this;
        application.inner = true;
        // indexOf compares with equals. It returns -1 when no list entry matches the model.
        mPosition = application.importantmodel.indexOf(model);
        this.back = (LinearLayout) findViewById(R.id.back);
        titleHeading = (TextView) findViewById(R.id.title);
        titleHeading.setSelected(true);
        titleHeading.setText(Html.fromHtml(getString(R.string.importent_terminology)));
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        Initview();

    }

    /**
     * Looks up the views, sets the bookmark icon from the model's flag and wires the click and
     * seek listeners. It then starts speech-engine setup, prepares the drawer, and loads the title
     * and body.
     */
    public void Initview() {

        appbar = (AppBarLayout) findViewById(R.id.appbar);
        secondimage = (ImageView) findViewById(R.id.landscape);
        secondimage.setVisibility(View.GONE);
        rl_listn = (RelativeLayout) findViewById(R.id.rl_listn);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_night_mode = (TextView) findViewById(R.id.tv_night_mode);
        rl_nightmode = (RelativeLayout) findViewById(R.id.rl_nightmode);
        rl_fontsize = (RelativeLayout) findViewById(R.id.rl_fontsize);
        sk_text_seek = (VerticalSeekBar) findViewById(R.id.sk_text_seek);
        tv_fontsize = (TextView) findViewById(R.id.tv_fontsize);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lin_seek_background = (LinearLayout) findViewById(R.id.lin_seek_background);
        slide_view = (RelativeLayout) findViewById(R.id.slide_view);
        like = (ImageView) findViewById(R.id.second_image);
        like.setOnClickListener(this);
        rl_share.setVisibility(View.GONE);
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.flipanimation);
        // The flag is compared case-insensitively, so both the stored "yes" and the "Yes" written
        // by onSuccess count as bookmarked.
        if (model.getFlagged().equalsIgnoreCase("yes")) {
           like.setImageResource(R.drawable.ic_fev_big_pink);
        } else {
            like.setImageResource(R.drawable.ic_fev_big);
        }
        rl_nightmode.setOnClickListener(this);
        rl_fontsize.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_listn.setOnClickListener(this);
        sk_text_seek.setOnSeekBarChangeListener(this);
        initializeTexttoSpeech();
        drwerLayoutView();
        title = (TextView) findViewById(R.id.txt_name);
        title.setSelected(true);
        description = (WebView) findViewById(R.id.txt_description);
        txt_Share = (ImageView) findViewById(R.id.txt_mlc_share);
        title.setText(Html.fromHtml(model.getNode_title()));
        // The WebView gets the body after AndroidUtility.escapeHtml. Read-aloud in onClick parses
        // the raw body instead.
        loadDataInWebview(AndroidUtility.escapeHtml(model.getBody()), description, this);
        txt_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the entry's website URL with its title through
                // AndroidUtility.ShareIntent.
                AndroidUtility.ShareIntent(model.getWebsite_url(), model.getNode_title(), TerminologyDetails.this);
            }
        });
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                R.animator.flipanimation);
        this.application = (ApplicationElvefenCounsel) getApplication();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /*Texttospeech*/


    public void initializeTexttoSpeech() {
        // Engine setup is asynchronous. params and the completion listener exist only after onInit
        // runs, which happens some time after this constructor returns.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The UK locale and params are set only on success. The completion listener below
                // is attached whatever the status.
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.UK);
                    params = new HashMap<>();
                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
                }
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String s) {
                        // The completion callback can arrive off the UI thread, so advancing Index
                        // and speaking the next chunk are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This makes the chunks a chain. With three chunks, chunks 0, 1
                                // and 2 are spoken in turn, and after the third finishes Index
                                // becomes 3, which equals list.size(), so nothing more is spoken.
                                Index++;
                                if (Index < list.size()) {
                                    speakout(Index);
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Handles taps on the bookmark icon and the four drawer rows by view ID.
        switch (view.getId()) {
            case R.id.second_image:
                // Without a network the bookmark request is not sent, and the flag and icon stay
                // as they are.
                if (!Connection.isNetworkAvailable(this)) {
                    AndroidUtility.showToast(this, getString(R.string.network_connection));
                    return;
                }
                // The action sent to the server is the opposite of the model's current flag. The
                // local flag changes only when onSuccess runs.
                if (model.getFlagged().equalsIgnoreCase("yes")) {
                    TerminologyDetails.this.getServerCall("unflag");
                } else {
                    TerminologyDetails.this.getServerCall("flag");
                }

                break;
            case R.id.rl_nightmode:
                // nightmodestatus tracks only the colours of the drawer row. The skin itself is
                // switched by owlNewDress.
                if (nightmodestatus) {
                    nightmodestatus = false;
                    rl_nightmode.setBackgroundColor(Color.WHITE);
                    tv_night_mode.setTextColor(Color.BLACK);
                } else {
                    tv_night_mode.setTextColor(Color.WHITE);
                    nightmodestatus = true;

                    rl_nightmode.setBackgroundColor(Color.BLACK);
                }
                NightOwl.owlNewDress(TerminologyDetails.this);
                // This runs after owlNewDress, so owlCurrentMode already reports the new mode and
                // the WebView's colours follow it.
                setTextColorInNightMode(description);
                drawerLayout.closeDrawer(Gravity.LEFT);

                break;
            case R.id.rl_fontsize:

                drawerLayout.closeDrawer(Gravity.LEFT);

                // Whether the font-size panel is open is judged from lin_seek_background's
                // visibility, so each tap opens or closes the panel.
                if (lin_seek_background.getVisibility() != View.VISIBLE) {
                    rl_fontsize.setBackgroundColor(Color.BLACK);
                    sk_text_seek.setVisibility(View.VISIBLE);
                    tv_fontsize.setTextColor(Color.WHITE);
                    lin_seek_background.setVisibility(View.VISIBLE);
                    sk_text_seek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

                } else {
                    tv_fontsize.setTextColor(Color.BLACK);
                    rl_fontsize.setBackgroundColor(Color.WHITE);
                    sk_text_seek.setVisibility(View.GONE);
                    lin_seek_background.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_listn:
                drawerLayout.closeDrawer(Gravity.LEFT);
                AndroidUtility.showToast(context, "Please wait...");
                // Html.fromHtml turns the body into plain text. Line breaks and punctuation are
                // then removed, so "Act, 1961." becomes "Act 1961" and is spoken without symbols.
                String desc = Html.fromHtml(model.getBody()).toString();
                desc = desc.replaceAll("\r", "");
                desc = desc.replaceAll("\n", "");
                desc = desc.replaceAll("[-+.^:,]", "");
                desc = desc.replaceAll("[\\-\\+\\.\\^:,]", "");
                // Removes every remaining character that is neither a word character nor
                // whitespace.
                desc = desc.replaceAll("[^\\w\\s]", "");

                // split the text into chunks the speech engine can handle
                int chunkSize = 3000;
                list = new ArrayList<String>();
                // For example, a 7000-character text gives chunks of 3000, 3000 and 1000
                // characters. An empty text leaves list empty, and nothing is spoken.
                for (int i = 0; i < desc.length(); i += chunkSize) {
                    list.add(desc.substring(i, Math.min(desc.length(), i + chunkSize)));
                }

                // Restarting at chunk 0 matters because the completion listener continues from
                // Index. QUEUE_FLUSH in speakout also drops any speech still playing.
                Index = 0;
                if (!list.isEmpty()) {
                    speakout(0);
                }
                break;
            case R.id.rl_share:
                drawerLayout.closeDrawer(Gravity.LEFT);
                // The mailto URI has no address, so the user picks the recipient. The subject is
                // the title and the body is the website URL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, model.getNode_title());
                emailIntent.putExtra(Intent.EXTRA_TEXT, model.getWebsite_url());
                Environment.getExternalStorageDirectory();
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;

        }
    }

    /**
     * Speaks chunk i and replaces any queued speech. When tts is null because onPause or onDestroy
     * released it, the engine is created again and the chunk is retried after 500 ms. If tts is
     * still null at that point, nothing is spoken.
     */
    public void speakout(final int i) {

        if (tts != null) {
            tts.speak(list.get(i), TextToSpeech.QUEUE_FLUSH, params);
        } else {
            initializeTexttoSpeech();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tts != null) {
                        tts.speak(list.get(i), TextToSpeech.QUEUE_FLUSH, params);
                    }
                }
            }, 500);

        }
    }

    /**
     * Locks the drawer closed so it cannot be swiped open, and makes a tap on slide_view close it.
     * After a delay it attaches the drawer handle below the app bar, and it restores the
     * night-mode row state from the saved "mode" preference.
     */
    private void drwerLayoutView() {
        try {
            int s = this.getResources().getDisplayMetrics().widthPixels;
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            slide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {

                        drawerLayout.closeDrawer(Gravity.LEFT);

                    }
                }
            });
            ((Activity) this.context).getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = {0, 0};
                    appbar.getLocationOnScreen(location);
                    int start = location[1];
                    // location[1] is the app bar's top y on screen, so end is its bottom edge, and
                    // DrawerHandle.attach gets that as its offset.
                    int end = location[1] + appbar.getHeight();
                    DrawerHandle.attach(slide_view, R.layout.handle, (float) 0.1, end);
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                String mode = AndroidUtility.retrieveFromSharedPref(getApplicationContext(), "mode");
                // A saved mode of "1" shows the night-mode row as on. Any other value leaves the
                // default day colours.
                if (mode.equalsIgnoreCase("1")) {
                    tv_night_mode.setTextColor(Color.WHITE);
                    nightmodestatus = true;
                    rl_nightmode.setBackgroundColor(Color.BLACK);
                }
            }
        }, 200);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress values of 5 or less are ignored, so the smallest size applied comes from
        // progress 6.
        int Min = 5;
        if (i > Min) {
            changeWebviewTextSize(this, description, i, title);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The fade_out animation loaded in onCreate plays on the seek bar when the finger lifts.
        seekBar.startAnimation(fadeout);


    }


    @TargetApi(21)
    private void ttsGreater21(String text) {
        // Uses the API 21 speak overload, which takes the utterance ID as a string, here the
        // activity's hash code.
        String utteranceId = this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is shut down and dropped, speaking or idle.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }


    @Override
    protected void onPause() {
        // Speech is stopped before super.onPause so it does not continue while the screen is in
        // the background. The engine is shut down, and speakout re-creates it on next use.
        if (tts != null && tts.isSpeaking()) {
            tts.shutdown();
            tts = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets NightOwl apply the current skin again when the screen returns.
        NightOwl.owlResume(this);
    }

    /**
     * Plays the flip animation on the bookmark icon for 1000 ms while the request runs. The
     * request sends a "session_name=session_id" cookie string, the stored token and the JSON from
     * generateJsonString. Results come back to this activity through AsynTaskListener.
     */
    public void getServerCall(String flag) {
        animatorSet.setTarget(like);
        animatorSet.setDuration(1000);
        task = new AddBookmarkAsync(this, AndroidUtility.getUrl(this, R.string.method_add_to_bookmark),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_name)) + "=" +
                        AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.token)), generateJsonString(flag));
        task.setOnTaskListener(this);
        task.executeAsyn();
        animatorSet.start();
    }


    /**
     * The entry's nid is used as both content_id and entity_id. postData is assigned only after
     * every put succeeds, so an exception returns "".
     */
    public String generateJsonString(String action) {
        String postData = "";
        try {
            JSONObject postObj = new JSONObject();
            postObj.put("flag_name", "bookmarks");
            postObj.put("content_id", model.getNid());
            postObj.put("action", action);
            postObj.put("uid", AndroidUtility.retrieveFromSharedPref(this, "uid"));
            postObj.put("entity_id", model.getNid());
            postData = postObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }


    @Override
    public void onSuccess(Object result, String response) {
    }

    /**
     * Flips the shared list entry's flag ("Yes" to "No", anything else to "Yes"). The toast and
     * icon are then chosen from the new value.
     */
    @Override
    public void onSuccess() {
        if (application.importantmodel.get(mPosition).getFlagged().equalsIgnoreCase("Yes")) {
            application.importantmodel.get(mPosition).setFlagged("No");
        } else {
            application.importantmodel.get(mPosition).setFlagged("Yes");
        }
        if(application.importantmodel.get(mPosition).getFlagged().equalsIgnoreCase("yes"))
        {
            AndroidUtility.showToast(this,"This content is added to Bookmark");
        }else
        {
            AndroidUtility.showToast(this,"This content is removed to Bookmark");
        }
        if (application.importantmodel.get(mPosition).getFlagged().equalsIgnoreCase("yes")) {
           like.setImageResource(R.drawable.ic_fev_big_pink);
        } else {
            like.setImageResource(R.drawable.ic_fev_big);
        }
    }

    /**
     * Failures change nothing here, so the flag and icon keep their old state.
     */
    @Override
    public void onFailure() {

    }


    @Override
    public void onFailure(String msg) {

    }

    /**
     * Wraps the body in a minimal HTML page with justified text and loads it with a null base URL.
     * Table width is the converted screen width minus 50, so a converted width of 360 gives tables
     * a width of 310.
     */
    public void loadDataInWebview(String databody, WebView bodycontent_wv, Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float width = AndroidUtility.convertPixelsToDp(metrics.widthPixels, mContext) - 50;

        bodycontent_wv.loadDataWithBaseURL(null,
                "<html><head>" +
                        "<script type=\"text/javascript\">\n" +
                        "    function showAndroidToast(toast) {\n" +
                        "        Android.showToast(toast);\n" +
                        "    }\n" +
                        "</script>" +
                        "</head>" +
                        "<body id=\"idBody\"" + " style='text-align:justify;'>" + databody
                        + "<style type=\"text/css\">#idBody { }" + "</style>"
                        + "</body></html>",
                "text/html", "utf-8", null);
        bodycontent_wv.getSettings().setJavaScriptEnabled(true);
        bodycontent_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodycontent_wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        bodycontent_wv.getSettings().setLoadWithOverviewMode(true);
        bodycontent_wv.getSettings().setUseWideViewPort(false);
        bodycontent_wv.setWebChromeClient(new WebChromeClient());
        WebSettings settings = bodycontent_wv.getSettings();
        // Sets the baseline zoom, 100 on tablets and 70 elsewhere, which changeWebviewTextSize
        // later shifts up or down.
        if (AndroidUtility.isTablet(mContext)) {
            settings.setTextZoom(100);
        } else {
            settings.setTextZoom(70);
        }
        bodycontent_wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                String javascriptResizeTable = "javascript:(function () {" +
                        "var table = document.getElementsByTagName(\"table\");" +
                        "for(var i = 0; i< table.length; i++){" +
                        "table[i].width = \"" + width + "\";" +
                        "table[i].style.width = \"\";" +
                        "table[i].style.height = \"\";" +
                        "}})()";
                bodycontent_wv.loadUrl(javascriptResizeTable, null);

                if (NightOwl.owlCurrentMode() == 1) {
                    String javascriptBackground = "javascript:(function() { document.body.style.background='#000000'; })();";
                    bodycontent_wv.loadUrl(javascriptBackground, null);
                    String javascriptText = "javascript:(function() { document.body.style.color ='#ffffff'; })();";
                    bodycontent_wv.loadUrl(javascriptText, null);

                } else {
                    String javascriptBackground = "javascript:(function() { document.body.style.background='#ffffff'; })();";
                    bodycontent_wv.loadUrl(javascriptBackground, null);
                    String javascriptText = "javascript:(function() { document.body.style.color ='#000000'; })();";
                    bodycontent_wv.loadUrl(javascriptText, null);
                }
            }

        });
    }

    /**
     * Maps seek progress (always above 5 from onProgressChanged) to a WebView text zoom and a
     * title size. Below 15 the zoom drops by textsize/2 with integer division, and from 15 up it
     * rises by that amount. On a phone, progress 10 gives 70 - 5 = 65 and progress 15 gives 70 + 7
     * = 77.
     */
    public void changeWebviewTextSize(Context mContext, WebView bodycontent_wv, int textsize, TextView _title) {
        WebSettings settings = bodycontent_wv.getSettings();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        String javascriptResizeImageMagnifier = null;
        float width = AndroidUtility.convertPixelsToDp(metrics.widthPixels, mContext) - 50;
        if (textsize < 15) {
            if (AndroidUtility.isTablet(mContext)) {
                settings.setTextZoom(100 - (textsize / 2));
            } else {
                settings.setTextZoom(70 - (textsize / 2));
            }
            javascriptResizeImageMagnifier = "javascript:(function () {" +
                    "var images = document.getElementsByTagName(\"img\");" +
                    "for(var i = 0; i< images.length; i++){" +
                    "images[i].width = \"" + ((width - (textsize * 4))) + "\";" +
                    "images[i].style.width = \"\";" +
                    "images[i].style.height = \"\";" +
                    "}})()";
        } else {
            if (AndroidUtility.isTablet(mContext)) {
                settings.setTextZoom(100 + (textsize / 2));
            } else {
                settings.setTextZoom(70 + (textsize / 2));
            }
            javascriptResizeImageMagnifier = "javascript:(function () {" +
                    "var images = document.getElementsByTagName(\"img\");" +
                    "for(var i = 0; i< images.length; i++){" +
                    "images[i].width = \"" + ((width + (textsize * 4))) + "\";" +
                    "images[i].style.width = \"\";" +
                    "images[i].style.height = \"\";" +
                    "}})()";
        }
        // The title starts from 14 on phones or 19 on tablets and moves by textsize/10. On a
        // phone, progress 20 gives 16 and progress 10 gives 13. At exactly 14 (19 on a tablet)
        // neither branch runs and the base is kept.
        float updatetextSize = 14;
        float textsizeoriginal = 14;
        if (AndroidUtility.isTablet(mContext)) {
            updatetextSize = 19;
            textsizeoriginal = 19;
        }
        if (!AndroidUtility.isTablet(mContext)) {
            if (textsize > 14) {
                updatetextSize = (textsizeoriginal + (textsize / 10.0f));
            } else if (textsize < textsizeoriginal) {
                updatetextSize = (textsizeoriginal - (textsize / 10.0f));
            }
        } else {
            if (textsize > 19) {
                updatetextSize = (textsizeoriginal + (textsize / 10.0f));
            } else if (textsize < textsizeoriginal) {
                updatetextSize = (textsizeoriginal - (textsize / 10.0f));
            }
        }

        // Two is added to the computed size, so phone progress 20 sets the title to 18. The
        // single-argument setTextSize takes scaled pixels.
        _title.setTextSize(2 + updatetextSize);

    }

    /**
     * Same as setTextColorInNightMode except for the background used outside night mode.
     */
    public void setQuickCartTextColorInNightMode(WebView bodycontent_wv) {
        if (NightOwl.owlCurrentMode() == 1) {
            String javascriptBackground = "javascript:(function() { document.body.style.background='#000000'; })();";
            bodycontent_wv.loadUrl(javascriptBackground, null);
            String javascriptText = "javascript:(function() { document.body.style.color ='#ffffff'; })();";
            bodycontent_wv.loadUrl(javascriptText, null);

        } else {
            String javascriptBackground = "javascript:(function() { document.body.style.background='#fcf0e1'; })();";
            bodycontent_wv.loadUrl(javascriptBackground, null);
            String javascriptText = "javascript:(function() { document.body.style.color ='#000000'; })();";
            bodycontent_wv.loadUrl(javascriptText, null);
        }
    }

    /**
     * Reads the current NightOwl mode: mode 1 gives a black background with white text, and any
     * other mode gives a white background with black text. These are the same colours
     * onPageFinished applies, so toggling matches a fresh load.
     */
    public void setTextColorInNightMode(WebView bodycontent_wv) {
        if (NightOwl.owlCurrentMode() == 1) {


            String javascriptBackground = "javascript:(function() { document.body.style.background='#000000'; })();";
            bodycontent_wv.loadUrl(javascriptBackground, null);
            String javascriptText = "javascript:(function() { document.body.style.color ='#ffffff'; })();";
            bodycontent_wv.loadUrl(javascriptText, null);


        } else {
            String javascriptBackground = "javascript:(function() { document.body.style.background='#ffffff'; })();";
            bodycontent_wv.loadUrl(javascriptBackground, null);
            String javascriptText = "javascript:(function() { document.body.style.color ='#000000'; })();";
            bodycontent_wv.loadUrl(javascriptText, null);

        }
    }
}
