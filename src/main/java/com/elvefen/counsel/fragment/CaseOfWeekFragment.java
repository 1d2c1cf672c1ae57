/*
 * Shows weekly case summaries inside the Dashboard activity, one case per page of a vertical
 * pager. onCreate sets up the dashboard header, seeds the static cases list with three built-in
 * entries and records the screen height. onCreateView then starts CaseOfTheWeekAsync if a network
 * is available. When the task succeeds, the fetched list replaces cases and a Cases adapter is
 * attached, which builds a PlaceholderFragment for each position from that same static list. Each
 * page renders its description in a WebView through loadDataInWebview and opens
 * CaseOfTheWeekDetails from its more button, using the static context saved in onAttach.
 */
package com.elvefen.counsel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.CaseOfTheWeekAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.CaseOfTheWeekDetails;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.customview.VerticalViewPager;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CaseOfTheWeekModel;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Case Of Week list content
 */

public class CaseOfWeekFragment extends BaseFragment implements AsynTaskListener {

    /**
     * Static, so the adapter, the static PlaceholderFragment.newInstance and every instance of
     * this fragment share one list. It keeps whatever was last added or assigned until
     * onSuccess(Object, String) swaps in the server result.
     */
    private static ArrayList<CaseOfTheWeekModel> cases = new ArrayList<>();
    /**
     * Written only by lengthCalculation, which leaves it unchanged when the given length is at or
     * below the threshold for the current height; it starts at 0.
     */
    private static int maxLength;
    /**
     * Raw pixel height of the default display, set in onCreate; lengthCalculation switches on its
     * exact value.
     */
    private static int height;
    /**
     * Static copy of the last context passed to onAttach, read by PlaceholderFragment's click
     * handler, which holds no reference to this fragment.
     */
    private static Context context;
    private VerticalViewPager verticalViewPager;
    private Dashboard acitivity;
    private ApplicationElvefenCounsel application;

    public CaseOfWeekFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a Dashboard; any other activity makes this cast throw
        // ClassCastException.
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.case_of_the_week));
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        acitivity.setInstance(new DashboardFragment());
        // Each onCreate appends three more entries to the shared static list rather than resetting
        // it; a successful fetch later replaces the whole list.
        CaseOfTheWeekModel firstCase = new CaseOfTheWeekModel();
        firstCase.setCase_title("Case 1 : Day-time Napping Associated with Increased Risk of Hypertension.");
        firstCase.setCase_description("Day-time nappers are at a high risk of developing hypertension, as per the findings of a recent meta-analysis presented at the American Society of Hypertension Annual Scientific Meeting, on May 15th 2016, at New York, USA. While individuals who napped regularly had a 13% higher risk of developing hypertension, analyzing studies that assessed only risk of day-time napping showed that day-time nappers had a 19% higher risk of developing hypertension. This significant association between day-time napping and hypertension may have a crucial role in the clinical management and primary prevention of hypertension. ");
        cases.add(firstCase);

        CaseOfTheWeekModel secondCase = new CaseOfTheWeekModel();
        secondCase.setCase_title("Case 2 : Day-time Napping Associated with Increased Risk of Hypertension.");
        secondCase.setCase_description("\"Day-time nappers are at a high risk of developing hypertension, as per the findings of a recent meta-analysis presented at the American Society of Hypertension Annual Scientific Meeting, on May 15th 2016, at New York, USA. While individuals who napped regularly had a 13% higher risk of developing hypertension, analyzing studies that assessed only risk of day-time napping showed that day-time nappers had a 19% higher risk of developing hypertension. This significant association between day-time napping and hypertension may have a crucial role in the clinical management and primary prevention of hypertension. ");
        cases.add(secondCase);
        CaseOfTheWeekModel thirdCase = new CaseOfTheWeekModel();
        thirdCase.setCase_title("Case 3 : Day-time Napping Associated with Increased Risk of Hypertension.");
        thirdCase.setCase_description("Day-time nappers are at a high risk of developing hypertension, as per the findings of a recent meta-analysis presented at the American Society of Hypertension Annual Scientific Meeting, on May 15th 2016, at New York, USA. While individuals who napped regularly had a 13% higher risk of developing hypertension, analyzing studies that assessed only risk of day-time napping showed that day-time nappers had a 19% higher risk of developing hypertension. This significant association between day-time napping and hypertension may have a crucial role in the clinical management and primary prevention of hypertension. ");
        cases.add(thirdCase);
        // Stores 7 in the application-wide position field, which CouncelForumCommentFragment also
        // reads when choosing its title.
        application.position = 7;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // heightPixels is in raw pixels, not dp, so lengthCalculation's cases compare against
        // device heights such as 1920.
        height = displaymetrics.heightPixels;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_case_of_the_week_container, container, false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.pager);
        verticalViewPager.setOffscreenPageLimit(0);
        // Without a network only a toast is shown: no task starts, no adapter is set and the pager
        // stays empty.
        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else {
            getServerCall();
        }
    }


    /**
     * @param length Length Calculation
     */

    public static void lengthCalculation(int length) {
        // Picks a cap from the exact screen height. For heights 320 and 480 the cap is 500 once
        // length passes 500. For 1920 the cap is 500 once length passes 700. Every other height,
        // listed or not, caps at 700 once length passes 700. For example, height 1920 with length
        // 800 sets maxLength to 500, while height 1920 with length 650 leaves maxLength at its
        // previous value.
        switch (height) {
            case 320:
                if (length > 500) {
                    maxLength = 500;
                }
                break;

            case 480:
                if (length > 500) {
                    maxLength = 500;
                }
                break;

            case 800:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            case 854:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            case 1280:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            case 1920:
                // Unlike the other cases that test against 700, this one stores 500.
                if (length > 700) {
                    maxLength = 500;
                }
                break;
            case 1600:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            case 1184:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            case 1290:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            case 600:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
            // Heights not listed, such as 2560, land here and behave like the 700 cases.
            default:
                if (length > 700) {
                    maxLength = 700;
                }
                break;
        }
    }

    private void getServerCall() {
        // Shows the dashboard loader; onFailure() and onSuccess(Object, String) hide it again.
        acitivity.loaderVisibolity(true);
        // task is inherited from BaseFragment. The request URL comes from the method's string
        // resource via AndroidUtility.getUrl, and results come back to this fragment through
        // setOnTaskListener.
        task = new CaseOfTheWeekAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_case_of_the_week));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assigns the static field, so the most recently attached fragment's context is the one
        // every page uses to start the details activity.
        this.context = context;
    }

    @Override
    public void onFailure() {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onSuccess(Object result, String response) {
        acitivity.loaderVisibolity(false);
        // Unchecked cast: the result is taken to be an ArrayList of CaseOfTheWeekModel, and the
        // built-in entries from onCreate are discarded here.
        cases = (ArrayList<CaseOfTheWeekModel>) result;
        // Exceptions from setting up the pager are dropped silently, for example getResources
        // throwing once the fragment is no longer attached.
        try {
            // Pages are added to this fragment's child manager, so they go with it.
            verticalViewPager.setAdapter(new Cases(getChildFragmentManager()));
            // Smooth-scrolls to the first page so each fresh load starts at the first case.
            verticalViewPager.setCurrentItem(0, true);
            // Gap between vertical pages, taken from the _5sdp dimension resource.
            verticalViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen._5sdp));


        } catch (Exception e) {

        }
    }

    /**
     * One page of the pager. It is static so the system can recreate it, and everything it shows
     * is copied into its arguments by newInstance, so it reads no shared list after creation.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_TITLE = "case_title";
        private static final String ARG_SECTION_DESCRIPTION = "case_description";
        private static final String ARG_WEBSITE_URL = "website_url";

        /**
         * Reads cases at sectionNumber, so the list must hold at least sectionNumber + 1 entries
         * when it is called; Cases bounds positions by the list's current size.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putString(ARG_SECTION_TITLE, cases.get(sectionNumber).getCase_title());
            args.putString(ARG_SECTION_DESCRIPTION, cases.get(sectionNumber).getCase_description());
            args.putString(ARG_WEBSITE_URL, cases.get(sectionNumber).getWebsite_url());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_case_of_the_week, container, false);
            TextView title = (TextView) rootView.findViewById(R.id.txt_case_name);
            final WebView description = (WebView) rootView.findViewById(R.id.txt_case_description);
            title.setText(AndroidUtility.escapeHtml(getArguments().getString(ARG_SECTION_TITLE)));
            final CrystalPreloader progress = (CrystalPreloader) rootView.findViewById(R.id.progress);
            final ImageView more = (ImageView) rootView.findViewById(R.id.more);
            String demotext = getArguments().getString(ARG_SECTION_DESCRIPTION);
            // Stays invisible until loadDataInWebview's onPageFinished reveals it.
            more.setVisibility(View.INVISIBLE);
            // The 500 test uses the raw text. The text is then stripped of markup with
            // Html.fromHtml, and at most the first 500 characters of the result are shown with a
            // trailing "...".
            if (demotext.length() > 500) {
                // Passes description and title lengths combined, e.g. 900 + 60 = 960; on a
                // 1920-pixel-tall screen that stores 500 in maxLength. The shown text below is cut
                // by its own constant, not by maxLength.
                lengthCalculation(demotext.length() + getArguments().getString(ARG_SECTION_TITLE).length());
                demotext = Html.fromHtml(demotext).toString();
                demotext = demotext.substring(0, Math.min(500, demotext.length())) + " ";
                progress.setVisibility(View.VISIBLE);
                // Only long descriptions give the WebView this row background color.
                description.setBackgroundColor(getResources().getColor(R.color.case_of_the_week_row_bg));
                loadDataInWebview(AndroidUtility.escapeHtml(demotext) + "...", description, more, getActivity(), progress);
            } else if (demotext.equals("null")) {
                loadDataInWebview("No description", description, more, getActivity(), progress);
            } else {
                // Short descriptions are escaped but not cut, and the ellipsis is still appended.
                progress.setVisibility(View.VISIBLE);
                loadDataInWebview(AndroidUtility.escapeHtml(demotext) + "...", description, more, getActivity(), progress);
            }
            // The details screen gets the full description, title and website URL from the
            // arguments, not the shortened text shown here.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the outer class's static context because this static nested fragment
                    // keeps no link to the fragment that created it.
                    Intent i = new Intent(context, CaseOfTheWeekDetails.class);
                    i.putExtra("description", getArguments().getString(ARG_SECTION_DESCRIPTION));
                    i.putExtra("title", getArguments().getString(ARG_SECTION_TITLE));
                    i.putExtra("websiteurl", getArguments().getString(ARG_WEBSITE_URL));
                    context.startActivity(i);
                }
            });
            return rootView;
        }
    }

    /**
     * Inner adapter that reads the outer static list on each call. FragmentStatePagerAdapter
     * destroys pages that scroll away and saves their state, and getItem builds new ones.
     */
    public class Cases extends FragmentStatePagerAdapter {

        public Cases(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position);

        }

        @Override
        public int getCount() {
            // Read live, so the page count follows whichever list onSuccess last assigned.
            return cases.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            // The pager gets null as the title for every position.
            return null;
        }
    }

    /**
     * Loads databody as the body of a small HTML page with justified text. When the page finishes
     * loading, it forces every table to the screen width in dp minus 50 and reveals the more view.
     * Example: if convertPixelsToDp turns a 1080-pixel-wide screen into 360, tables get width
     * "310.0", since the float is concatenated as is. The progress view is hidden one second after
     * loading finishes.
     */
    public static void loadDataInWebview(final String databody, final WebView bodycontent_wv, final View more, Context mContext, final View progress) {


        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final float width = AndroidUtility.convertPixelsToDp(metrics.widthPixels, mContext) - 50;
        // Base and history URLs are null. The page's showAndroidToast helper calls an object named
        // Android, so it only works if a JavaScript interface by that name is registered on this
        // WebView.
        bodycontent_wv.loadDataWithBaseURL(null, "<html><head>" +
                "<script type=\"text/javascript\">\n" +
                "    function showAndroidToast(toast) {\n" +
                "        Android.showToast(toast);\n" +
                "    }\n" +
                "</script>" +
                "</head><body id=\"idBody\" style='text-align:justify;'>" + databody + "<style type=\"text/css\">#idBody {}</style></body></html>", "text/html", "utf-8", null);
        // Needed for the javascript: URL that resizes tables in onPageFinished.
        bodycontent_wv.getSettings().setJavaScriptEnabled(true);
        bodycontent_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodycontent_wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        bodycontent_wv.getSettings().setLoadWithOverviewMode(true);
        // With wide viewport off, the layout width follows the WebView width, so the dp width
        // given to tables matches the visible area.
        bodycontent_wv.getSettings().setUseWideViewPort(false);

        bodycontent_wv.setWebChromeClient(new WebChromeClient());
        WebSettings settings = bodycontent_wv.getSettings();
        // Tablets render text at full size; phones shrink it to 70 percent.
        if (AndroidUtility.isTablet(mContext))
            settings.setTextZoom(100);
        else
            settings.setTextZoom(70);
        bodycontent_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                String javascriptResizeTable =
                        "javascript:(function () {" +
                                "var table = document.getElementsByTagName(\"table\");" +
                                "for(var i = 0; i< table.length; i++){" +
                                "table[i].width = \"" + width + "\";" +
                                "table[i].style.width = \"\";" +
                                "table[i].style.height = \"\";" +

                                "}" +
                                "})()";

                // Runs the resize script in the loaded page; the null second argument passes no
                // extra HTTP headers.
                bodycontent_wv.loadUrl(javascriptResizeTable, null);
                more.setVisibility(View.VISIBLE);
                // Delayed 1000 ms on the progress view, so the spinner overlaps the rendered
                // content for about a second.
                progress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                }, 1000);

            }
        });
    }
}
