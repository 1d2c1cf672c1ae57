/*
 * Shows one counsel news item in a WebView, with its title, view count, rating, published date and
 * a favorite toggle, plus a locked left drawer for night mode, text size, email sharing and
 * reading aloud. The item and its list index come from static fields that getInstance fills and
 * onCreate reads, so they must be set before the activity is launched. The favorite toggle posts
 * through AddBookmarkAsync; the flagged value in application.CounselNewsmodels at that index
 * changes only in the onSuccess callback. Reading aloud queues text on a TextToSpeech engine under
 * a partial wake lock, and onPause and onDestroy stop it.
 */
package com.elvefen.counsel.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AddBookmarkAsync;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.BaseActivity;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.customview.DrawerHandle;
import com.elvefen.counsel.customview.VerticalSeekBar;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CaseOfTheWeekModel;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.gotev.speech.Speech;

import org.json.JSONObject;

public class CouncelNewsDetails extends BaseActivity implements AsynTaskListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Static, so every instance shares the one item; it stays null after the process restarts,
     * which onCreate checks.
     */
    private static CounselNewsModel model;
    private WebView description;
    private TextView title;
    private FloatingActionMenu menu_yellow;
    private FloatingActionButton programFab1 = null;
    private ImageView second_image;
    private AppBarLayout appbar;

    private DrawerLayout drawerLayout;
    private RelativeLayout slide_view, rl_fontsize, rl_nightmode, rl_share, lin_seek_background, rl_listn;
    private LinearLayout back;
    private TextView tv_fontsize, titleHeading, tv_night_mode, TV_published_date;
    public VerticalSeekBar sk_text_seek;
    private ImageView sk_text_plus, sk_text_minus;
    private boolean nightmodestatus;
    private ViewPager verticalViewPager;
    /**
     * Index into application.CounselNewsmodels; the favorite icon, the like click and onSuccess
     * all read the flagged value at this index.
     */
    private static int position;
    private ImageView like;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Stores the item and index in the static fields that onCreate and Initview read.
     */
    public static CouncelNewsDetails getInstance(CounselNewsModel _model, int _position) {

        model = _model;
        position = _position;
        return new CouncelNewsDetails();
    }

    private AnimatorSet animatorSet;
    private BaseAsynTask task;
    private static ArrayList<CaseOfTheWeekModel> cases = new ArrayList<>();
    private Context context;
    private CrystalPreloader progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // NightOwl needs owlBeforeCreate before super.onCreate and owlAfterCreate after
        // setContentView, so these calls keep their order around the layout inflation.
        NightOwl.owlBeforeCreate(this); //Must use this method
        super.onCreate(savedInstanceState);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while speech plays with the screen off;
        // because it is not reference counted, the single release in onDestroy undoes any number
        // of acquire calls made by speech.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TTS");
        wakeLock.setReferenceCounted(false);

        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.fragment_councel_news_details);
        NightOwl.owlAfterCreate(this); // Must use this method
        application = (ApplicationElvefenCounsel) getApplication();
        context = this;
        application.inner = true;

        back = (LinearLayout) findViewById(R.id.back);
        titleHeading = (TextView) findViewById(R.id.title);
        TV_published_date = (TextView) findViewById(R.id.TV_published_date);
        // Loaded before the null check so onStopTrackingTouch always has an animation to run.
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // A restarted process has lost the static model, so there is no item to show.
        if (model == null) {
            finish();
            return;
        }
        Initview();
    }

    private Animation fadeout;
    private TextToSpeech t1;

    /**
     * Binds the views, fills them from the static model and wires the click, seek bar, flip
     * animation and TextToSpeech listeners; onCreate calls it only once the model is known to be
     * non-null.
     */
    public void Initview() {

        appbar = (AppBarLayout) findViewById(R.id.appbar);
        progress = (CrystalPreloader) findViewById(R.id.progress);
        second_image = (ImageView) findViewById(R.id.second_image);
        rl_listn = (RelativeLayout) findViewById(R.id.rl_listn);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_night_mode = (TextView) findViewById(R.id.tv_night_mode);
        rl_nightmode = (RelativeLayout) findViewById(R.id.rl_nightmode);
        rl_fontsize = (RelativeLayout) findViewById(R.id.rl_fontsize);
        sk_text_seek = (VerticalSeekBar) findViewById(R.id.sk_text_seek);
        sk_text_plus = (ImageView) findViewById(R.id.sk_text_plus);
        sk_text_minus = (ImageView) findViewById(R.id.sk_text_minus);
        tv_fontsize = (TextView) findViewById(R.id.tv_fontsize);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lin_seek_background = (RelativeLayout) findViewById(R.id.lin_seek_background);
        slide_view = (RelativeLayout) findViewById(R.id.slide_view);

        second_image.setVisibility(View.GONE);
        rl_nightmode.setOnClickListener(this);
        rl_fontsize.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_listn.setOnClickListener(this);
        sk_text_plus.setOnClickListener(this);
        sk_text_minus.setOnClickListener(this);
        sk_text_seek.setOnSeekBarChangeListener(this);

        // A launch whose intent carries a non-empty action hides the share row; a launch with no
        // action or an empty one keeps it.
        if (getIntent().getAction() != null && !getIntent().getAction().isEmpty())
            rl_share.setVisibility(View.GONE);

        drwerLayoutView();

        title = (TextView) findViewById(R.id.txt_news_title);
        description = (WebView) findViewById(R.id.txt_body);
        TextView viewd = (TextView) findViewById(R.id.txt_viwed);
        RatingBar ratingbar = (RatingBar) findViewById(R.id.ratingbar);

        like = (ImageView) findViewById(R.id.landscape);
        


        // An item with a type shows that type, with HTML tags stripped, as the heading and hides
        // the favorite icon; an item without one gets the default heading and a visible icon.
        if (!TextUtils.isEmpty(model.getType())) {
            titleHeading.setText(Html.fromHtml(model.getType()).toString());
            like.setVisibility(View.GONE);
        } else {
            titleHeading.setText(getString(R.string.counsel_news));
            like.setVisibility(View.VISIBLE);
        }
        if (model != null) {
            // An empty last_post still shows the bare label.
            if (!TextUtils.isEmpty(model.getLast_post())) {
                TV_published_date.setText("Published on " + model.getLast_post());
            } else
                TV_published_date.setText("Published on");
        }


        // The lookup sits in a try block, so an index outside the list or a null flagged value
        // falls back to the plain icon rather than crashing.
        try {
            if (application.CounselNewsmodels.get(position).getFlagged().equalsIgnoreCase("yes")) {
                like.setImageResource(R.drawable.ic_fev_big_pink);
            } else
                like.setImageResource(R.drawable.ic_fev_big);
        } catch (Exception e) {
            like.setImageResource(R.drawable.ic_fev_big);

        }
        // Target and duration are set later in getServerCall, just before the animation starts.
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flipanimation);

        // The \r check reads the raw body but the \t replace works on descriptionStr, so "a\r\tb"
        // becomes "a\tb" and then "ab". The spinner is shown only when the text is not the literal
        // "null", and onPageFinished hides it; an empty body loads a fallback message and never
        // shows it.
        descriptionStr = model.getBody();
        if (!TextUtils.isEmpty(descriptionStr)) {
            if (model.getBody().contains("\r"))
                descriptionStr = model.getBody().replace("\r", "");
            if (model.getBody().contains("\t"))
                descriptionStr = descriptionStr.replace("\t", "");
            if (!descriptionStr.equals("null"))
                progress.setVisibility(View.VISIBLE);
            loadDataInWebview(AndroidUtility.escapeHtml(descriptionStr), description, CouncelNewsDetails.this);
        } else {
            loadDataInWebview("No News Available.", description, CouncelNewsDetails.this);
        }


        title.setText(Html.fromHtml(AndroidUtility.escapeHtml(model.getNode_title())));
        viewd.setText(model.getNode_views());


        // Only the first character is parsed, so "4.5" gives 4 stars; an empty string fails in
        // substring and a non-digit first character fails in parseInt.
        if (!model.getRating().equalsIgnoreCase("null")) {
            int rating = Integer.parseInt(model.getRating().substring(0, 1));
            ratingbar.setIsIndicator(true);
            ratingbar.setRating(rating);

        } else {
            ratingbar.setVisibility(View.GONE);
        }


        // The seek bar starts at 14 divided by the screen density: density 2.0 gives 7 and density
        // 3.0 gives round(4.67) = 5. The change listener is already attached, so a new value can
        // reach onProgressChanged, where 5 or less changes nothing.
        sk_text_seek.setProgress(Math.round(14 / getResources().getDisplayMetrics().density));
        application = (ApplicationElvefenCounsel) getApplication();
        verticalViewPager = (ViewPager) findViewById(R.id.pager);


        // A logged-in user (stored flag "true") with a network connection sends "unflag" when the
        // item is flagged and "flag" otherwise; a user who is not logged in gets the login prompt
        // instead.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AndroidUtility.retrieveFromSharedPref(context, getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    if (!Connection.isNetworkAvailable(CouncelNewsDetails.this)) {
                        AndroidUtility.showToast(CouncelNewsDetails.this, getString(R.string.network_connection));
                    } else {
                        if (application.CounselNewsmodels.get(position).getFlagged().equalsIgnoreCase("yes")) {
                            getServerCall("unflag");
                        } else {
                            getServerCall("flag");
                        }
                    }
                } else Alert();
            }
        });

        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The init callback runs after the constructor returns, so readText is already assigned
        // when it is used inside. Language and speech rate are applied only when init did not
        // report ERROR.
        readText = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    readText.setLanguage(Locale.US);
                    readText.setSpeechRate((float) 0.8);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private TextToSpeech readText;
    private HashMap<String, String> params;

    /**
     * Marks reading as active and takes the wake lock, which onDestroy releases. The text is
     * queued with QUEUE_ADD in pieces of at most 3000 characters, each using its own text as
     * utterance id.
     */
    private void speech(String charSequence) {
        flag_speak = true;

        wakeLock.acquire();
        int sizeOfChar = charSequence.length();
        int end = sizeOfChar;
        if (sizeOfChar > 3000) {
            end = 3000;
        }
        int start = 0;

        // Queue the text in chunks of 3000 characters; the loop ends once substring runs past the text
        while (true) {
            Log.e("in loop", "" + start);
            try {
                String chunk = charSequence.substring(start, end);
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, chunk);
                readText.speak(chunk, TextToSpeech.QUEUE_ADD, params);
            } catch (Exception e) {
                return;
            }

            start = start + 3000;
            end = end + 3000;

            if (end > sizeOfChar) {
                end = sizeOfChar;
            }

        }
    }

    /**
     * True while reading is active; speech, startSpeak, the listen row, onPause and onDestroy all
     * read or reset it.
     */
    private boolean flag_speak = false;
    private int Index = 0;
    private String descriptionStr = "";
    private List<String> list;
    private Handler handler = new Handler();

    /**
     * Toggles the Speech library between saying the first list entry at rate 0.5 and stopping. Any
     * exception, such as get(0) on an empty list, is printed and leaves flag_speak unchanged.
     */
    private void startSpeak() {
        try {
            if (!flag_speak) {
                net.gotev.speech.Speech.getInstance().setTextToSpeechRate((float) 0.5);
                Speech.getInstance().say(list.get(0));
                flag_speak = true;
            } else {
                Speech.getInstance().stopTextToSpeech();
                flag_speak = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the drawer rows and the plus and minus buttons; each drawer row closes the drawer
     * before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nightmode:

                // Swaps the row and scroll colors, then owlNewDress switches the theme.
                // setTextColorInNightMode has to run after that call because it reads
                // owlCurrentMode to recolor the web page body.
                if (nightmodestatus) {
                    nightmodestatus = false;
                    rl_nightmode.setBackgroundColor(Color.parseColor("#ffffff"));
                    tv_night_mode.setTextColor(Color.parseColor("#000000"));
                    findViewById(R.id.scroll).setBackgroundColor(Color.WHITE);

                } else {
                    tv_night_mode.setTextColor(Color.parseColor("#ffffff"));
                    nightmodestatus = true;
                    rl_nightmode.setBackgroundColor(Color.parseColor("#000000"));
                    findViewById(R.id.scroll).setBackgroundColor(Color.BLACK);
                }


                NightOwl.owlNewDress(this);
                setTextColorInNightMode(description);
                drawerLayout.closeDrawer(Gravity.LEFT);

                break;

            // Toggles the text size panel; opening it also tints the seek bar's progress drawable
            // with colorPrimaryDark.
            case R.id.rl_fontsize:

                drawerLayout.closeDrawer(Gravity.LEFT);
                if (lin_seek_background.getVisibility() == View.VISIBLE) {

                    tv_fontsize.setTextColor(Color.parseColor("#000000"));
                    rl_fontsize.setBackgroundColor(Color.parseColor("#ffffff"));
                    sk_text_seek.setVisibility(View.GONE);
                    lin_seek_background.setVisibility(View.GONE);

                } else {
                    rl_fontsize.setBackgroundColor(Color.parseColor("#000000"));
                    sk_text_seek.setVisibility(View.VISIBLE);
                    tv_fontsize.setTextColor(Color.parseColor("#ffffff"));
                    lin_seek_background.setVisibility(View.VISIBLE);
                    sk_text_seek.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                }
                break;


            // A second tap stops the engine and clears the flag. Otherwise the raw model body, not
            // the cleaned descriptionStr, is stripped of HTML and read.
            case R.id.rl_listn:
                drawerLayout.closeDrawer(Gravity.LEFT);
                if (flag_speak) {
                    flag_speak = false;
                    readText.stop();
                } else {
                    speech(Html.fromHtml(model.getBody()).toString());
                }
                break;

            // A website_url equal to the literal "null" shares only the body text; otherwise the
            // URL comes first, followed by a newline and the body. The "mailto" URI with an empty
            // address limits the chooser to email apps.
            case R.id.rl_share:
                drawerLayout.closeDrawer(Gravity.LEFT);
                String shareText = "";
                if (model.getWebsite_url().equals("null")) {
                    shareText = shareText + Html.fromHtml(AndroidUtility.escapeHtml(descriptionStr));
                } else {
                    shareText = model.getWebsite_url() + "\n" + Html.fromHtml(AndroidUtility.escapeHtml(descriptionStr));
                }


                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, model.getNode_title());
                emailIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                Environment.getExternalStorageDirectory();

                startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 1000);
                break;


            // Steps up by 2 while the value is below 30, so 28 becomes 30 and stops there.
            // onProgressChanged is called directly so the sizes update even if the seek bar's
            // listener does not fire.
            case R.id.sk_text_plus:
                if (sk_text_seek.getProgress() < 30) {
                    sk_text_seek.setProgress(sk_text_seek.getProgress() + 2);
                    onProgressChanged(null, sk_text_seek.getProgress(), true);
                }

                break;

            // Steps down by 2 while the value is above 0. Values of 5 or less leave the text at
            // its last size, because onProgressChanged ignores them.
            case R.id.sk_text_minus:

                if (sk_text_seek.getProgress() > 0) {
                    sk_text_seek.setProgress(sk_text_seek.getProgress() - 2);
                    onProgressChanged(null, sk_text_seek.getProgress(), true);
                }

                break;

        }
    }

    /**
     * Hides the soft keyboard after any result, including the share chooser launched with request
     * code 1000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidUtility.hideSoftKeyboard(this, titleHeading);
    }

    /**
     * Only the TextToSpeech engine is stopped here; the wake lock stays held until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (flag_speak) {
            flag_speak = false;
            readText.stop();
        }
    }

    /**
     * Wraps the body in an HTML page with justified text and loads it with a null base URL, at
     * text zoom 100 on tablets and 70 otherwise. width is the screen width in dp minus 50; if
     * convertPixelsToDp returns 360, tables get width 310.
     */
    public void loadDataInWebview(String databody, WebView bodycontent_wv, Context mContext) {

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width = AndroidUtility.convertPixelsToDp(metrics.widthPixels, mContext) - 50;
        bodycontent_wv.loadDataWithBaseURL(null, "<html><head><script type=" + "\"text/javascript\"" + ">\n" +
                "    function showAndroidToast(toast) {\n" +
                "        Android.showToast(toast);\n" +
                "    }\n" +
                "</script></head>" + "<body id=\"idBody\" style=\'text-align:justify;\'>" + databody + "<style type=\"text/css\">" + "#idBody { }" + "</style>" + "</body></html>", "text/html", "utf-8", null);
        bodycontent_wv.getSettings().setJavaScriptEnabled(true);
        bodycontent_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodycontent_wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        bodycontent_wv.getSettings().setLoadWithOverviewMode(true);
        bodycontent_wv.getSettings().setUseWideViewPort(false);
        bodycontent_wv.setWebChromeClient(new WebChromeClient());
        WebSettings settings = bodycontent_wv.getSettings();

        if (AndroidUtility.isTablet(mContext))
            settings.setTextZoom(100);
        else
            settings.setTextZoom(70);
        bodycontent_wv.setWebViewClient(new WebViewClient() {
            // Runs after the page loads: it forces every table to the computed width and clears
            // its inline sizes, colors the page body to match the current NightOwl mode, then
            // hides the spinner.
            public void onPageFinished(WebView view, String url) {
                final String javascriptResizeTable = "javascript:(function () {" +
                        "var table = document.getElementsByTagName(\"table\");" +
                        "for(var i = 0; i< table.length; i++){" +
                        "table[i].width = \"" + width + "\";" +
                        "table[i].style.width = \"\";" +
                        "table[i].style.height = \"\";" +
                        "}" +
                        "})()";
                bodycontent_wv.loadUrl(javascriptResizeTable, null);

                String javascriptBackground;
                // Mode 1 gets a black background with white text; any other mode gets white with
                // black text.
                if (NightOwl.owlCurrentMode() == 1) {
                    javascriptBackground = "javascript:(function() { document.body.style.background='#000000'; })();";
                    bodycontent_wv.loadUrl(javascriptBackground, null);
                    String javascriptText = "javascript:(function() { document.body.style.color ='#ffffff'; })();";
                    bodycontent_wv.loadUrl(javascriptText, null);


                } else {
                    javascriptBackground = "javascript:(function() { document.body.style.background='#ffffff'; })();";
                    bodycontent_wv.loadUrl(javascriptBackground, null);
                    String javascriptText = "javascript:(function() { document.body.style.color ='#000000'; })();";
                    bodycontent_wv.loadUrl(javascriptText, null);
                }
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the page zoom from the slider value by integer division of textsize by 2: on a phone,
     * 10 gives 70 - 5 = 65 and 20 gives 70 + 10 = 80. It also sizes the title from a base of 14 on
     * phones and 19 on tablets.
     */
    public void changeWebviewTextSize(Context mContext, WebView bodycontent_wv, int textsize, TextView _title) {
        WebSettings settings = bodycontent_wv.getSettings();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width = AndroidUtility.convertPixelsToDp(metrics.widthPixels, mContext) - 50;


        String javascriptResizeImages = "";
        if (textsize < 15) {
            if (AndroidUtility.isTablet(mContext))
                settings.setTextZoom(100 - (textsize / 2));

            else
                settings.setTextZoom(70 - (textsize / 2));
            javascriptResizeImages = "javascript:(function () {" +
                    "var images = document.getElementsByTagName(\"img\");" +
                    "for(var i = 0; i< images.length; i++){" +
                    "images[i].width = \"" + (width - (textsize * 4)) + "\";" +
                    "images[i].style.width = \"\";" +
                    "images[i].style.height = \"\";" +
                    "}" +
                    "})()";
        } else {
            if (AndroidUtility.isTablet(mContext))
                settings.setTextZoom(100 + (textsize / 2));
            else settings.setTextZoom(70 + (textsize / 2));
            javascriptResizeImages = "javascript:(function () {" +
                    "var images = document.getElementsByTagName(\"img\");" +
                    "for(var i = 0; i< images.length; i++){" +
                    "images[i].width = \"" + (width + (textsize * 4)) + "\";" +
                    "images[i].style.width = \"\";" +
                    "images[i].style.height = \"\";" +
                    "}" +
                    "})()";
        }

        float updateTextsize = (float) 14;
        float standardTextSize = (float) 14;

        // On a phone, 20 gives 14 + 2.0 = 16 and 10 gives 14 - 1.0 = 13, so the title gets 18 or
        // 15. A value equal to the base keeps the base.
        if (AndroidUtility.isTablet(mContext)) {
            updateTextsize = (float) 19;
            standardTextSize = (float) 19;
        }
        if (!AndroidUtility.isTablet(mContext)) {
            if (textsize > 14)
                updateTextsize = standardTextSize + (textsize / 10.0F);
            else if (textsize < standardTextSize)
                updateTextsize = standardTextSize - (textsize / 10.0F);
        } else {
            if (textsize > 19)
                updateTextsize = standardTextSize + (textsize / 10.0F);
            else if (textsize < standardTextSize)
                updateTextsize = standardTextSize - (textsize / 10.0F);
        }

        _title.setTextSize(updateTextsize + 2);
    }

    /**
     * Uses the same page-color scripts as onPageFinished, so a theme switch recolors an already
     * loaded page.
     */
    public void setTextColorInNightMode(WebView bodycontent_wv) {
        String javascriptBackground;
        if (NightOwl.owlCurrentMode() == 1) {
            javascriptBackground = "javascript:(function() { document.body.style.background='#000000'; })();";
            bodycontent_wv.loadUrl(javascriptBackground, null);
            String javascriptText = "javascript:(function() { document.body.style.color ='#ffffff'; })();";
            bodycontent_wv.loadUrl(javascriptText, null);


        } else {
            javascriptBackground = "javascript:(function() { document.body.style.background='#ffffff'; })();";
            bodycontent_wv.loadUrl(javascriptBackground, null);
            String javascriptText = "javascript:(function() { document.body.style.color ='#000000'; })();";
            bodycontent_wv.loadUrl(javascriptText, null);
        }

    }


    /**
     * Locks the drawer closed, so a swipe cannot open it, and makes a tap on slide_view close it
     * when open. The handle is attached only after 500 ms, once layout has given the app bar a
     * real screen position and height, so it sits just below the bar's bottom edge.
     */
    private void drwerLayoutView() {
        try {

            DisplayMetrics dm1 = getResources().getDisplayMetrics();
            int screenSize = dm1.widthPixels;
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            slide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT))
                        drawerLayout.closeDrawer(Gravity.LEFT);

                }
            });

            ((Activity) context).getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int[] loc = {0, 0};
                    appbar.getLocationOnScreen(loc);
                    int y = loc[1];
                    int appbarBottom = loc[1] + appbar.getHeight();
                    DrawerHandle.attach(slide_view, R.layout.handle, (float) 0.1, appbarBottom);
                }
            }, 500L);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // After 200 ms, a stored "mode" of "1" gives the night row its active colors and sets
        // nightmodestatus, so the next tap switches back to day.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (AndroidUtility.retrieveFromSharedPref(getApplicationContext(), "mode").equalsIgnoreCase("1")) {
                    tv_night_mode.setTextColor(Color.parseColor("#ffffff"));
                    nightmodestatus = true;
                    rl_nightmode.setBackgroundColor(Color.parseColor("#000000"));
                    findViewById(R.id.scroll).setBackgroundColor(Color.BLACK);
                }

            }
        }, 200);

    }

    /**
     * Values of 5 or less change nothing. title.setTextSize(progress) runs after
     * changeWebviewTextSize, so the title ends at the slider value in sp while the page keeps the
     * zoom computed there.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int MIN = 5;

        if (progress > MIN) {
            changeWebviewTextSize(this, description, progress, title);
            title.setTextSize(progress);
        }


    }

    /**
     * Dragging makes the bar visible; releasing it runs the fade_out animation loaded in onCreate.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.startAnimation(fadeout);
    }


    /**
     * QUEUE_FLUSH drops anything already queued; the utterance id is taken from this activity's
     * hash code.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        String utteranceId = "" + hashCode();
        t1.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    /**
     * Starts the flip animation on the favorite icon for 1000 ms at the same time as the request,
     * so it plays whatever the outcome. The request gets a name=value string built from the stored
     * session name and id, the stored token and the JSON body, and it reports back through
     * onSuccess or onFailure.
     */
    public void getServerCall(String action) {

        animatorSet.setTarget(like);
        animatorSet.setDuration(1000);

        task = new AddBookmarkAsync(this, AndroidUtility.getUrl(this, R.string.method_add_to_bookmark), AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(this, getString(R.string.token)), generateJsonString(action));
        task.setOnTaskListener(this);
        task.executeAsyn();
        animatorSet.start();


    }

    /**
     * Builds the flag request with the item's nid in both content_id and entity_id and the stored
     * uid. If a put throws, the empty string is returned.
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


    /**
     * Flips the stored state and then sets the icon from the new value. The comparison ignores
     * case, so "YES" becomes "No" and any other value becomes "Yes".
     */
    @Override
    public void onSuccess() {

        if (application.CounselNewsmodels.get(position).getFlagged().equalsIgnoreCase("Yes")) {
            application.CounselNewsmodels.get(position).setFlagged("No");
        } else
            application.CounselNewsmodels.get(position).setFlagged("Yes");

        if (application.CounselNewsmodels.get(position).getFlagged().equalsIgnoreCase("yes")) {
            like.setImageResource(R.drawable.ic_fev_big_pink);
        } else
            like.setImageResource(R.drawable.ic_fev_big);

    }

    /**
     * On either failure the flagged value and the icon stay as they were.
     */
    @Override
    public void onFailure() {
        AndroidUtility.showToast(this, getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {
        AndroidUtility.showToast(this, errorMsg);
    }

    @Override
    public void onSuccess(Object result, String response) {
    }

    /**
     * The Speech library is stopped only while flag_speak is set. readText is null when onCreate
     * finished early, hence the check; the wake lock always exists, because it is created before
     * that early finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (flag_speak) {
            net.gotev.speech.Speech.getInstance().stopTextToSpeech();

        }


        if (readText != null) {
            readText.stop();
            readText.shutdown();
        }
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume so the skin follows any mode change made while the activity was
        // in the background.
        NightOwl.owlResume(this);
    }

    /**
     * On yes, a connected device opens the login screen and closes this one; without a connection
     * only a toast appears and this screen stays open.
     */
    public void Alert() {


        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to login?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Connection.checkConnection(context)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else
                            AndroidUtility.showToast(context, getString(R.string.network_connection));


                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .show();

    }

}
