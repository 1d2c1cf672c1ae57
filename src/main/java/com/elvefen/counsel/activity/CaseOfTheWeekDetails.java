/*
 * Shows one case-of-the-week item from Intent extras: the title goes into a TextView and the HTML
 * description into a WebView, with tables and images sized from the screen width in dp. A left
 * drawer offers night mode, a font-size slider, read-aloud and email sharing, and the top bar adds
 * an orientation toggle, share and back. Night mode is held by NightOwl and pushed into the
 * WebView by injected JavaScript that sets the body colors. Read-aloud feeds the plain text in
 * chunks to a TextToSpeech engine under a partial wake lock, and flag_speak is the state that
 * onClick, onPause and onDestroy check to decide whether to stop the engine and release the lock.
 */
package com.elvefen.counsel.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.R;
import com.elvefen.counsel.customview.DrawerHandle;
import com.elvefen.counsel.customview.VerticalSeekBar;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.gotev.speech.Speech;

public class CaseOfTheWeekDetails extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextToSpeech tts;
    private WebView txt_case_description;
    private TextView txt_case_name;
    private String description = "";
    private String case_title = "";
    private String websiteurl = "";
    /**
     * Mirrors only the look of the drawer's night-mode item (true means black background and white
     * text). It is set from the saved "mode" preference shortly after start and flipped on each
     * tap.
     */
    private boolean nightmodestatus;
    private AppBarLayout appbar;
    private RelativeLayout lin_seek_background;
    private RelativeLayout rl_nightmode, rl_fontsize, slide_view, rl_share, rl_listn;
    private TextView tv_night_mode, tv_fontsize;
    private View tool_bar;
    private DrawerLayout drawerLayout;
    public VerticalSeekBar sk_text_seek;
    private ImageView sk_text_plus, sk_text_minus;
    private Animation fadeout;
    /**
     * True while read-aloud is considered running. speech() sets it, and the listen button,
     * onPause and onDestroy read it to choose between stopping and starting.
     */
    private boolean flag_speak = false;
    private HashMap<String, String> params;
    private TextToSpeech readText;
    private int Index = 0;
    private PowerManager powerManager;
    /**
     * Partial wake lock that keeps the CPU running so queued speech goes on while the screen is
     * off.
     */
    private PowerManager.WakeLock wakeLock;
    private LinearLayout back;
    private Context context;
    private ImageView landscape;
    private ImageView second_image;
    private TextView title;
    private CrystalPreloader progress;
    private List<String> list;
    private Handler handler = new Handler();

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TTS");
        // Because the lock is not reference-counted, one release() frees it however many times
        // speech() acquired it, and each stop path calls release() once.
        wakeLock.setReferenceCounted(false);



        // The NightOwl calls bracket super.onCreate and setContentView in this order: before
        // creation, then again after the layout is inflated.
        NightOwl.owlBeforeCreate(this);
        super.onCreate(savedInstanceState);


        // The screen is allowed to turn off. The partial wake lock taken in speech() only keeps
        // the CPU awake.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.case_of_the_week_details);
        NightOwl.owlAfterCreate(this);
        context = this;

        back = (LinearLayout) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        progress = (CrystalPreloader) findViewById(R.id.progress);
        fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        sk_text_plus = findViewById(R.id.sk_text_plus);
        sk_text_minus = findViewById(R.id.sk_text_minus);
        landscape = findViewById(R.id.landscape);
        landscape.setImageResource(R.drawable.ic_mob_big);
        landscape.setVisibility(View.VISIBLE);
        second_image = findViewById(R.id.second_image);
        second_image.setImageResource(R.drawable.ic_share_big);
        second_image.setOnClickListener(this);
        title.setText(getString(R.string.case_of_the_week));

        txt_case_description = (WebView) findViewById(R.id.txt_case_description);
        txt_case_name = (TextView) findViewById(R.id.txt_case_name);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        rl_listn = (RelativeLayout) findViewById(R.id.rl_listn);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_night_mode = (TextView) findViewById(R.id.tv_night_mode);
        rl_nightmode = (RelativeLayout) findViewById(R.id.rl_nightmode);
        rl_fontsize = (RelativeLayout) findViewById(R.id.rl_fontsize);
        sk_text_seek = (VerticalSeekBar) findViewById(R.id.sk_text_seek);
        tv_fontsize = (TextView) findViewById(R.id.tv_fontsize);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        slide_view = (RelativeLayout) findViewById(R.id.slide_view);
        lin_seek_background = (RelativeLayout) findViewById(R.id.lin_seek_background);
        tool_bar = (View) findViewById(R.id.tool_bar);
        float density = getResources().getDisplayMetrics().density;
        // For example, density 2.0 gives round(7.0) = 7 and density 3.0 gives round(4.67) = 5. The
        // seek listener is attached only later, so this starting value does not resize anything.
        sk_text_seek.setProgress(Math.round(14 / density));

        // Any of these extras may be absent. Description and title are each used only when
        // non-null, while websiteurl is handed to both share actions as it is.
        description = getIntent().getStringExtra("description");
        case_title = getIntent().getStringExtra("title");
        websiteurl = getIntent().getStringExtra("websiteurl");

        if (description != null) {
            // This spinner is hidden again in onPageFinished of the client that loadDataInWebview
            // installs.
            progress.setVisibility(View.VISIBLE);
            loadDataInWebview(AndroidUtility.escapeHtml(description), txt_case_description, this);
        }

        if (case_title != null) {
            txt_case_name.setText(Html.fromHtml(AndroidUtility.escapeHtml(case_title)));
        }

        rl_nightmode.setOnClickListener(this);
        rl_fontsize.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_listn.setOnClickListener(this);
        sk_text_seek.setOnSeekBarChangeListener(this);
        sk_text_plus.setOnClickListener(this);
        sk_text_minus.setOnClickListener(this);
        // Must run after the drawer views above are found. It locks the drawer and schedules both
        // the handle attachment and the night-mode item state.
        drwerLayoutView();

        // Toggles between portrait and landscape
        landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orientation = getResources().getConfiguration().orientation;

                // Any configuration other than portrait or landscape, such as undefined, leaves
                // the requested orientation unchanged.
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    default:
                        break;
                }
            }
        });

        // Initialization is asynchronous. Only a non-error status sets US English and a 0.8 rate,
        // so a failed init leaves the engine defaults in place.
        readText = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    readText.setLanguage(Locale.US);
                    readText.setSpeechRate(0.8f);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Wraps the body in a minimal HTML page, loads it with no base URL, configures the WebView and
     * installs a client that fixes up the layout when loading ends. For width, 1080 px at 480 dpi
     * is 360 dp, and minus 50 gives 310, the value later written into each table.
     */
    public void loadDataInWebview(String databody, WebView bodycontent_wv, Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        float dpwidth = convertPixelsToDp(width, mContext) - 50;

        String content = "";
        content = content + "<html><head><script type=\"text/javascript\">\n" +
                "    function showAndroidToast(toast) {\n" +
                "        Android.showToast(toast);\n" +
                "    }\n" +
                "</script></head>";

        content = content + "<body id=\"idBody\" style='text-align:justify;'>" + databody + "<style type=\"text/css\">#idBody { }</style></body></html>";


        bodycontent_wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        bodycontent_wv.getSettings().setJavaScriptEnabled(true);
        bodycontent_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodycontent_wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        bodycontent_wv.getSettings().setLoadWithOverviewMode(true);
        bodycontent_wv.getSettings().setUseWideViewPort(false);
        bodycontent_wv.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = bodycontent_wv.getSettings();
        // Base text zoom is 100% on tablets and 70% on phones. changeWebviewTextSize adjusts from
        // these same two bases.
        if (AndroidUtility.isTablet(mContext)) {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextZoom(70);
        }
        bodycontent_wv.setWebViewClient(new WebViewClient() {

            // Runs after each load. Every table gets the dpwidth captured when the page was built,
            // with its inline width and height cleared so the attribute applies. The body colors
            // then follow NightOwl's mode, where mode 1 gives white text on black. Last, the
            // progress spinner shown in onCreate is hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                String javascriptResizeTable = "javascript:(function () {var table = document.getElementsByTagName(\"table\");for(var i = 0; i< table.length; i++){table[i].width = \"" + dpwidth + "\";table[i].style.width = \"\";table[i].style.height = \"\";}})()";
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
                progress.setVisibility(View.GONE);
            }


        });


    }

    /**
     * Applies a seek value to the WebView zoom and the title size. Below 15 the zoom shrinks by
     * textsize/2 in integer division, and from 15 up it grows by the same amount. On a phone, 10
     * gives 70 - 5 = 65 and 20 gives 70 + 10 = 80.
     */
    public void changeWebviewTextSize(Context mContext, final WebView bodycontent_wv, int textsize, TextView _title) {
        WebSettings webSettings = bodycontent_wv.getSettings();
        WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        float dpwidth = convertPixelsToDp(width, mContext) - 50;

        String imageStr = "";
        if (textsize < 15) {
            if (AndroidUtility.isTablet(mContext)) {
                webSettings.setTextZoom(100 - textsize / 2);
            } else {
                webSettings.setTextZoom(70 - textsize / 2);
            }

            imageStr = "javascript:(function () {var images = document.getElementsByTagName(\"img\");for(var i = 0; i< images.length; i++){images[i].width = \"" + (dpwidth - (textsize * 4)) + "\";images[i].style.width = \"\";images[i].style.height = \"\";}})()";

        } else {
            if (AndroidUtility.isTablet(mContext)) {
                webSettings.setTextZoom(100 + textsize / 2);
            } else {
                webSettings.setTextZoom(70 + textsize / 2);
            }
            imageStr = "javascript:(function () {var images = document.getElementsByTagName(\"img\");for(var i = 0; i< images.length; i++){images[i].width = \"" + ((textsize * 4) + dpwidth) + "\";images[i].style.width = \"\";images[i].style.height = \"\";}})()";
        }


        // Title size starts from 19 on tablets and 14 on phones, then moves by a tenth of the seek
        // value. A phone at 20 gets 14 + 2 = 16, at 10 gets 14 - 1 = 13, and at exactly 14 stays
        // 14. A tablet at 24 gets 19 + 2.4 = 21.4.
        float minsize = 19;
        float defsize = 19;
        if (!AndroidUtility.isTablet(mContext)) {
            minsize = 14;
            defsize = 14;
        }

        if (!AndroidUtility.isTablet(mContext)) {
            if (textsize > 14) {
                minsize = minsize + (textsize / 10.0f);
            } else if (textsize < defsize) {
                minsize = minsize - (textsize / 10.0f);
            }
        } else {
            if (textsize > 19) {
                minsize = defsize + (textsize / 10.0f);
            } else if (textsize < defsize) {
                minsize = defsize - (textsize / 10.0f);
            }
        }

        // Two more points are added, so the phone at 20 shows 18. The one-argument setTextSize
        // uses sp units.
        _title.setTextSize(2 + minsize);
    }


    /**
     * Uses the same background and text scripts as onPageFinished. It runs when the mode is
     * toggled, so the page already loaded switches colors without a reload.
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

    @Override
    protected void onResume() {
        super.onResume();
        NightOwl.owlResume(this);
    }

    @Override
    protected void onPause() {
        // Leaving the activity stops reading and frees the wake lock. Because flag_speak is
        // cleared, the next tap on listen starts again from the beginning.
        super.onPause();
        if (flag_speak == true) {
            flag_speak = false;
            readText.stop();
            wakeLock.release();
        }
    }

    private void startSpeak() {
        try {
            if (flag_speak == false) {
                Speech.getInstance().setTextToSpeechRate(0.5f);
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

    // Queues the text in chunks of 3000 characters until substring fails past the end
    private void speech(String charSequence) {

        // Set before queuing so that a second tap on listen takes the stop branch.
        flag_speak = true;
        // The wake lock is held while reading; a second tap on listen, leaving the screen or
        // onDestroy releases it.
        wakeLock.acquire();
        int sizeOfChar = charSequence.length();

        String chunk = "";
        int next = 0;

        // Text of up to 3000 characters becomes a single first chunk that ends at its length.
        if (sizeOfChar > 3000) {
            next = 3000;
        } else {
            next = sizeOfChar;
        }

        int pos = 0;

        // For 7000 characters the chunks are 0–3000, 3000–6000 and 6000–7000. The next pass asks
        // for 9000 to 7000, substring throws and the loop ends. Each chunk is queued with
        // QUEUE_ADD so it plays after the previous one, and the chunk text itself serves as its
        // utterance id.
        while (true) {

            Log.e("in loop", "" + pos);
            try {
                chunk = charSequence.substring(pos, next);

                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, chunk);
                readText.speak(chunk, TextToSpeech.QUEUE_ADD, params);


            } catch (Exception e) {

                break;
            }

            pos += 3000;
            next += 3000;

            // Capping next keeps the final partial chunk in range, and pos alone then runs past
            // the length to end the loop.
            if (next > sizeOfChar) {
                next = sizeOfChar;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the share icon, the drawer items and the plus and minus
        // buttons. Each drawer item closes the drawer as part of its action.
        switch (view.getId()) {

            case R.id.second_image:

                AndroidUtility.ShareIntent(websiteurl, case_title, CaseOfTheWeekDetails.this);


                break;


            case R.id.rl_nightmode:

                if ((nightmodestatus)) {

                    nightmodestatus = false;
                    rl_nightmode.setBackgroundColor(Color.WHITE);
                    tv_night_mode.setTextColor(Color.BLACK);

                } else {
                    tv_night_mode.setTextColor(Color.WHITE);
                    nightmodestatus = true;
                    rl_nightmode.setBackgroundColor(Color.BLACK);

                }
                // Only the drawer item's colors follow nightmodestatus. owlNewDress switches
                // NightOwl's mode for the views, and the WebView content is recolored by script
                // right after.
                NightOwl.owlNewDress(this);
                setTextColorInNightMode(txt_case_description);
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;

            case R.id.rl_fontsize:

                drawerLayout.closeDrawer(Gravity.LEFT);

                // The panel's visibility is the toggle state. When the panel is shown, the next
                // tap hides it and resets the item colors.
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
                if (flag_speak == true) {
                    flag_speak = false;
                    readText.stop();
                    wakeLock.release();
                } else {
                    // The description HTML is flattened to plain text before reading, so the
                    // markup is not spoken.
                    speech(Html.fromHtml(description).toString());


                }


                break;

            case R.id.rl_share:

                drawerLayout.closeDrawer(Gravity.LEFT);

                // A mailto with an empty address offers mail apps with no recipient filled in. The
                // subject is the case title and the body is the website URL.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                        .fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, case_title);
                emailIntent.putExtra(Intent.EXTRA_TEXT, websiteurl);
                Environment.getExternalStorageDirectory();

                startActivity(Intent.createChooser(emailIntent, "Send email..."));


                break;

            case R.id.sk_text_plus:

                // The plus and minus buttons step the slider by 2 and then apply the size directly
                // with a null SeekBar, so onProgressChanged must not use its seekBar argument.
                // Starting from 14, plus gives 16 and minus gives 12.
                if (sk_text_seek.getProgress() < 30) {
                    sk_text_seek.setProgress(sk_text_seek.getProgress() + 2);
                    onProgressChanged(null, sk_text_seek.getProgress(), true);
                }

                break;

            case R.id.sk_text_minus:
                if (sk_text_seek.getProgress() > 0) {
                    sk_text_seek.setProgress(sk_text_seek.getProgress() - 2);
                    onProgressChanged(null, sk_text_seek.getProgress(), true);
                }
                break;


        }
    }

    /**
     * Shows a non-cancelable spinner and dismisses it from a Timer task after a delay chosen by
     * description length: 7 s under 4000 characters, 15 s under 6000, 20 s under 8000, 25 s under
     * 10000 and 18 s over 10000. A length of exactly 10000 keeps the 3 s starting value.
     * description must be non-null here.
     */
    public void showDialog() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Loading...");
        dialog.setMessage("Please wait.");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();

        long time = 3000;
        if (description.length() < 4000) {
            time = 7000;
        } else if (description.length() < 6000) {
            time = 15000;
        } else if (description.length() < 8000) {
            time = 20000;
        } else if (description.length() < 10000) {
            time = 25000;
        } else if (description.length() > 10000) {
            time = 18000;
        }

        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, time);

    }


    /**
     * Divides by densityDpi/160, the pixels-per-dp scale, so 1080 px at 480 dpi is 1080 / 3 = 360
     * dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }


    private void drwerLayoutView() {

        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            // While the drawer is locked closed, edge swipes do not open it, but closing it from
            // code still works.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            slide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the drawer panel itself closes the drawer.
                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
            });

            // Attaches the drawer handle just below the app bar once it is laid out
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int coords[] = {0, 0};
                    appbar.getLocationOnScreen(coords);
                    int x = coords[1];
                    // handleTop is the app bar's on-screen top plus its height, which is its
                    // bottom edge in screen pixels.
                    int handleTop = coords[1] + appbar.getHeight();
                    DrawerHandle.attach(slide_view, R.layout.handle, 0.1f, handleTop);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After 200 ms, restores the drawer item's night look when the saved "mode" preference is
        // "1". Only the true case is set, so otherwise nightmodestatus keeps its default of false.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((AndroidUtility.retrieveFromSharedPref(CaseOfTheWeekDetails.this.getApplicationContext(), "mode")).equalsIgnoreCase("1")) {
                    tv_night_mode.setTextColor(Color.WHITE);
                    nightmodestatus = true;
                    rl_nightmode.setBackgroundColor(Color.BLACK);
                }
            }
        }, 200);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Values 0 to 5 are ignored, so the smallest size applied is 6, and lower slider positions
        // keep the last size that was applied.
        if (i > 5) {
            changeWebviewTextSize(this, txt_case_description,
                    i, txt_case_name);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the slider makes it visible, and releasing it plays the fade-out animation.
        seekBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.startAnimation(fadeout);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        String utteranceId = this.hashCode() + "";
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    @Override
    protected void onDestroy() {
        // The Speech singleton is stopped only while flag_speak is still set. readText is always
        // stopped and shut down, and the lock is released only if still held, since onPause or the
        // listen button may already have released it.
        super.onDestroy();
        if (flag_speak) {
            Speech.getInstance().stopTextToSpeech();
        }

        if (readText != null) {
            readText.stop();
            readText.shutdown();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

    }
}
