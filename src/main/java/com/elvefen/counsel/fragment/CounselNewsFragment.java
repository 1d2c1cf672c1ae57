/*
 * Shows a list of news items that can be refreshed by a swipe, filtered by search text, or
 * replaced by the list for a chosen filter option. Every request goes through the inherited task
 * field and answers in onSuccess(Object, String), which reads api_name to decide what the result
 * holds. For that reason, api_name must be set before each request starts. onResume loads all
 * news, and that result triggers loading the filter options, which wires up the floating menu
 * whose rows fetch a filtered list. The news list lives on the application object, and inflate
 * rebuilds it into a new adapter.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.CounselListNewsAsyncTask;
import com.elvefen.counsel.AsyncTask.CounselNewsAsyncTask;
import com.elvefen.counsel.AsyncTask.CounselNewsFloatingOptionAsyncTask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.AdapterMenuItem;
import com.elvefen.counsel.adapter.CaseOfTheweekAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselNewsFloatingOptionModel;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

/**
 * CounselNewsFragment Fragment
 */
public class CounselNewsFragment extends BaseFragment implements AsynTaskListener, View.OnClickListener {
    private RecyclerView recycler_caseoftheweek;
    private SwipeRefreshLayout swipeContainer;
    private CaseOfTheweekAdapter caseOfTheweekAdapter;
    private FloatingActionMenu menu_yellow;
    private ApplicationElvefenCounsel application;
    private FrameLayout frame;
    private ListView action_menu_list;
    private AdapterMenuItem adapter;
    /**
     * Names the request in flight: "normal", "normal_swipe", "api_FloatList" or "api_list".
     * onSuccess reads every value other than "normal_swipe" and "api_FloatList" as a plain news
     * list.
     */
    private String api_name;
    private Dashboard parentcativity, acitivity;
    private static Context context;
    private RelativeLayout container;
    /**
     * Filter options, merged by name across loads. The list is created once per view in
     * initialize, so repeated loads do not add duplicate rows.
     */
    private ArrayList<CounselNewsFloatingOptionModel> filterOptions;
    private TextView txt_NoNews;
    private ArrayList<CounselNewsFloatingOptionModel> floatinglistmodels = new ArrayList<>();
    private int preid = 100;

    public CounselNewsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.counsel_news));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 11;
        acitivity.setOtherImage(false);
        acitivity.setOtherImageDrawable(0);
        acitivity.setInstance(new DashboardFragment());
    }

    private FloatingActionButton programFab1 = null;
    private View vi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vi = inflater.inflate(R.layout.caseoftheweekfragment, container, false);
        initialize(vi);
        return vi;
    }

    public void initialize(View v) {
        recycler_caseoftheweek = (RecyclerView) v.findViewById(R.id.recycler_caseoftheweek);
        // With a height of 0, the decoration adds no space below the rows.
        recycler_caseoftheweek.addItemDecoration(new VerticalSpaceItemDecoration(0));
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        action_menu_list = (ListView) v.findViewById(R.id.action_menu_list);
        txt_NoNews = (TextView) v.findViewById(R.id.tv_nodata);
        // Offline, the swipe spinner is stopped here; otherwise onSuccess or onFailure stops it.
        // Setting "normal_swipe" also keeps getServerCall from showing the full loader on top of
        // the spinner.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!Connection.isNetworkAvailable(context)) {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                    swipeContainer.setRefreshing(false);
                } else {
                    api_name = "normal_swipe";
                    getServerCall();
                }
            }
        });
        filterOptions = new ArrayList<>();

        // The disclaimer shows with each new view while its static flag stays set.
        if (AndroidUtility.isDisclaimer_News) {
            Alert();
        }
    }

    /**
     * Does nothing until a non-empty news list has built an adapter.
     */
    public void onSearch(String text) {
        if (caseOfTheweekAdapter != null) {
            caseOfTheweekAdapter.filterData(text);
        }
    }

    // getServerCall() loads all news through the AsyncTask Class
    private void getServerCall() {

        // api_name is read here, so every caller sets it first. A swipe already shows its own
        // spinner, so it skips the loader.
        if (!api_name.equalsIgnoreCase("normal_swipe")) {
            acitivity.loaderVisibolity(true);
        }
        task = new CounselNewsAsyncTask(context, AndroidUtility.getUrl(context, R.string.methode_all_news));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    // getFloatListServerCall() for checking internet connection and calling AsyncTask Class
    private void getFloatListServerCall() {

        // api_name is set before the network check, so it changes even when no request is sent.
        this.api_name = "api_FloatList";
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            task = new CounselNewsFloatingOptionAsyncTask(context, AndroidUtility.getUrl(context, R.string.methode_counsel_news_filter_list));
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }

    // getCouncilListServerCall() for checking internet connection and calling AsyncTask Class
    private void getCouncilListServerCall(String objvalues) {
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
            recycler_caseoftheweek.setVisibility(View.GONE);
            txt_NoNews.setVisibility(View.VISIBLE);
        } else {
            acitivity.loaderVisibolity(true);
            api_name = "api_list";
            // The option id is appended to the list URL as it is; for example, an id "7" lands
            // right after the base URL, and no separator is added here.
            task = new CounselListNewsAsyncTask(context, AndroidUtility.getUrl(context, R.string.methode_counsel_news_list) + objvalues);
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }

    @Override
    public void onResume() {
        // Runs each time the screen returns, for example from the details screen. Each return
        // reloads all news and then the filter options.
        super.onResume();
        api_name = "normal";
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
            recycler_caseoftheweek.setVisibility(View.GONE);
            txt_NoNews.setVisibility(View.VISIBLE);
        } else {
            getServerCall();
        }
    }

    @Override
    public void onClick(View v) {
        // real_background is the overlay shown while the menu is open, so a tap on it closes the
        // menu.
        if (v.getId() == R.id.real_background) {
            floatingMenuAction();
        }
    }

    //    onAttach() keeps references to the parent Activity and its context
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parentcativity = (Dashboard) context;
        // Replaces the static context with the attaching one, so everything here that uses context
        // follows the most recently attached fragment.
        this.context = context;
    }

    @Override
    public void onFailure() {
        // Clears both the full loader and the swipe spinner, since either one may be showing,
        // whichever request failed.
        acitivity.loaderVisibolity(false);
        swipeContainer.setRefreshing(false);
        AndroidUtility.showToast(context, getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {
    }

    @Override
    public void onSuccess(Object result, String response) {
        acitivity.loaderVisibolity(false);
        if (this.api_name.equalsIgnoreCase("normal_swipe")) {
            swipeContainer.setRefreshing(false);
            // The result is cast as a list of news models and stored on the application; inflate
            // then rebuilds the adapter from it.
            application.CounselNewsmodels = (ArrayList<CounselNewsModel>) result;
            inflate();
        } else if (this.api_name.equalsIgnoreCase("api_FloatList")) {
            // The previous result list is cleared and then replaced by the new one. Only
            // filterOptions keeps entries across loads.
            floatinglistmodels.clear();
            floatinglistmodels = (ArrayList<CounselNewsFloatingOptionModel>) result;
            // Add only filter options whose name is not already present
            for (CounselNewsFloatingOptionModel event : floatinglistmodels) {
                // For example, with "A" already in filterOptions and a result of "A" and "B", only
                // "B" is added. Names are compared exactly.
                boolean isFound = false;
                for (CounselNewsFloatingOptionModel e : filterOptions) {
                    if (e.getName().equals(event.getName())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    filterOptions.add(event);
                }
            }
            // The menu is wired only after options exist, so it cannot be opened before the first
            // filter load completes.
            FloatingBtnAction(vi);
        } else {
            // Handles both "normal" and "api_list": each replaces the shared list, redraws the
            // rows and then reloads the filter options.
            application.CounselNewsmodels = (ArrayList<CounselNewsModel>) result;
            inflate();
            getFloatListServerCall();
        }
    }

    public void FloatingBtnAction(View v) {

        // menu_yellow is assigned only here, and floatingMenuAction uses it, so that method needs
        // this call to have run first.
        menu_yellow = (FloatingActionMenu) v.findViewById(R.id.menu_yellow);
        vi.findViewById(R.id.menu_yellow_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenuAction();
            }
        });
        if (!isPopulated) {
            isPopulated = true;
        }
    }

    private boolean isPopulated = false;

    @Override
    public void onSuccess() {

    }

    public void inflate() {
        // A null or empty list shows the no-data text instead of the rows. Otherwise, each call
        // builds a new adapter that replaces any earlier one.
        if (application.CounselNewsmodels != null && application.CounselNewsmodels.size() > 0) {
            recycler_caseoftheweek.setVisibility(View.VISIBLE);
            txt_NoNews.setVisibility(View.GONE);
            caseOfTheweekAdapter = new CaseOfTheweekAdapter(context, new CaseOfTheweekAdapter.OnClickListner() {
                @Override
                public void onClickItem(CounselNewsModel model, int pos) {
                    // The tapped model and its position are handed over through this static call
                    // before the details activity starts, and position 18 is recorded on the
                    // application.
                    CouncelNewsDetails.getInstance(model, pos);
                    application.position = 18;
                    Intent intent = new Intent(context, CouncelNewsDetails.class);
                    startActivity(intent);
                }
            }, application.CounselNewsmodels);
            recycler_caseoftheweek.setLayoutManager(new LinearLayoutManager(context));
            recycler_caseoftheweek.setAdapter(caseOfTheweekAdapter);
        } else {
            recycler_caseoftheweek.setVisibility(View.GONE);
            txt_NoNews.setVisibility(View.VISIBLE);
        }
    }


    public int lastDigit(int number) {
        // Uses Java's remainder, so the sign follows the input: 123 gives 3 and -123 gives -3.
        return (number % 10);
    }

    /**
     * Adds mVerticalSpaceHeight pixels below each row and leaves the other sides at zero.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = mVerticalSpaceHeight;
        }
    }

    //    onDestroyView() notifies the dashboard activity
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        acitivity.onSecondImageClick();
    }

    private void floatingMenuAction() {
        // Toggles on the list's visibility. Opening shows the list, the overlay and a clear icon;
        // closing hides the list and overlay and restores the filter icon.
        if (action_menu_list.getVisibility() == View.VISIBLE) {
            action_menu_list.setVisibility(View.GONE);
            vi.findViewById(R.id.real_background).setVisibility(View.GONE);
            menu_yellow.getMenuIconView().setImageDrawable(null);
            menu_yellow.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_white_filter_small));
        } else {
            menu_yellow.getMenuIconView().setImageDrawable(null);
            menu_yellow.getMenuIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_white_36dp));
            action_menu_list.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_animation));
            action_menu_list.setVisibility(View.VISIBLE);
            vi.findViewById(R.id.real_background).setVisibility(View.VISIBLE);
            vi.findViewById(R.id.real_background).setOnClickListener(this);
            // The adapter is built on the first open of each view, over filterOptions. Options
            // added to that list later reach the adapter only through the shared list.
            if (action_menu_list.getAdapter() == null) {
                // The adapter reads filterOptions. Tapping an item empties the rows, closes the
                // menu through this same method and loads the list for that option's id.
                adapter = new AdapterMenuItem(getActivity(), filterOptions, new AdapterMenuItem.OnItemClick() {
                    @Override
                    public void onClick(String id) {
                        recycler_caseoftheweek.setAdapter(null);
                        floatingMenuAction();
                        getCouncilListServerCall(id);
                    }
                });
                action_menu_list.setAdapter(adapter);
            }
        }
    }

    //    Alert Dialog for disclaimer
    public void Alert() {
        // show() returns the displayed dialog, and its content is then replaced with the
        // disclaimer layout. Back still closes it, but an outside tap does not.
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).show();
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_disclaimer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the static flag keeps the disclaimer from showing for later views. A
                // back press closes it without clearing the flag.
                AndroidUtility.isDisclaimer_News = false;
                dialog.dismiss();
            }
        });
    }
}
