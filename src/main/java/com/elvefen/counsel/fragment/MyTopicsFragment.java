/*
 * Shows the user's own forum topics in a list that loads more pages as the user scrolls.
 * onCreateView builds the view and starts the first request. Each reply arrives in
 * onSuccess(Object, String), which adds the rows to topicsmodel, stores the page total, refreshes
 * the adapter and moves page forward. When the list asks for more, onLoadMoreItems compares page
 * with page_count and either fetches the next page or turns paging off. The same list object is
 * both the adapter's data and what item taps index into.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.CounselForumAsyncTask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.MyTopicsAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.models.CounselForumParentModel;
import com.elvefen.counsel.paginglistview.PagingListView;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

/**
 * Lists the signed-in user's forum topics one page at a time. page counts the pages loaded so far and
 * page_count holds the total the server reports.
 */
public class MyTopicsFragment extends BaseFragment implements AsynTaskListener {
    private PagingListView topiclist;
    private MyTopicsAdapter adapter;
    /**
     * Static, so every instance shares it and it holds the activity from the most recent onCreate.
     */
    private static Context context;
    private FloatingActionButton fab;
    private TextView tv;
    private Dashboard acitivity;
    /**
     * Holds the rows from every page loaded so far, in arrival order. The page-0 adapter is built
     * on this same list.
     */
    private ArrayList<CounselForumModel> topicsmodel = new ArrayList();
    /**
     * page is both the number of pages loaded and the next page number to request. 0 marks the first
     * request, which shows the full-screen loader and clears the list.
     */
    int page = 0;
    /**
     * Starts at 1, so a load-more request before any reply still passes the page < page_count
     * check.
     */
    int page_count=1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set this field from its Context. It is set again here because
        // setTitle and the image setters below need it.
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle("My Topics");
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        // Registers a new DashboardFragment with the activity. onResume does the same each time
        // the fragment returns.
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        acitivity = (Dashboard) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_counsel_forum, container, false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        topiclist = (PagingListView) view.findViewById(R.id.list_counsel_forum);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        topiclist.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // With page_count 3, the first reply makes page 1, so the next two scrolls request
                // pages 1 and 2. At page 3 the check fails, so paging stops.
                if (page < page_count) {
                    // While offline only a toast is shown and page is left as it is, so a later
                    // scroll tries the same page again.
                    if (!Connection.isNetworkAvailable(getActivity())) {
                        AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                    } else
                        getServerCall();
                } else {
                    // Tells the list there are no more pages and ends its loading state, without
                    // adding rows.
                    topiclist.setHasMoreItems(false);
                    topiclist.onFinishLoading(false, topicsmodel);

                }

            }
        });
        // Runs once per view creation with page still 0, so it shows the full-screen loader.
        getServerCall();
    }

    private void getServerCall() {
        // The first request carries no page parameter. Later ones append "&page=" + page, so the
        // second request asks for page 1.
        if (page == 0) {
            acitivity.loaderVisibolity(true);
            task = new CounselForumAsyncTask(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.mytopics_url) + AndroidUtility.retrieveFromSharedPref(context, getString(R.string.uid)));
        }
        else {
            acitivity.loaderVisibolity(false);
            task = new CounselForumAsyncTask(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.mytopics_url) + AndroidUtility.retrieveFromSharedPref(context, getString(R.string.uid)) + "&page=" + page);
        }
        task.setOnTaskListener(this);
        task.executeAsyn();

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {
        // The loader is hidden and page is unchanged, so a later load-more retries the same page.
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onSuccess(Object result, String response) {
        try {
            acitivity.loaderVisibolity(false);
            if (page == 0)
                topicsmodel.clear();
            // result is expected to be a CounselForumParentModel. Any other type throws here, and
            // the catch below leaves the list and page untouched.
            CounselForumParentModel objModel = (CounselForumParentModel) result;
            topicsmodel.addAll(objModel.getModel());
            // page_count arrives as a string. A non-numeric value lands in the catch below after
            // the items were added, so page is not advanced.
            page_count=Integer.parseInt(objModel.getPage_count());
            // Paging is only switched on when the server reports more than one page. With a total
            // of 1, the list keeps its default.
            if (page_count>1){
                topiclist.setHasMoreItems(true);
            }
            if (topicsmodel != null) {
                // The "No topics found" toast can only appear after the first request, when
                // nothing has loaded. An empty later page shows no toast.
                if (topicsmodel.size() == 0 &&page == 0)
                    AndroidUtility.showToast(context, "No topics found");
                setAdapter(topicsmodel);
                // page advances only after a successful load and now names the next page to request.
                page++;
            }
        } catch (Exception e) {
        }

    }

    private void setAdapter(ArrayList<CounselForumModel> forummodel_list) {
        try {
            // The caller passes topicsmodel itself, so the page-0 adapter shares the list that
            // later pages append to.
            if (page == 0) {
                adapter = new MyTopicsAdapter(context, forummodel_list, new MyTopicsAdapter.OnTopicClick() {
                    @Override
                    public void onItemClick(int position) {

                        // Sets the shared position value before opening the comment screen for the
                        // tapped topic.
                        application.position = 20;
                        // position indexes topicsmodel, which lines up with the rows because the
                        // adapter was built on that list.
                        acitivity.addFragment(CouncelForumCommentFragment.setInstance(topicsmodel.get(position).getTid(), topicsmodel.get(position).getDescription(), topicsmodel.get(position).getDescription()));
                    }
                });
                topiclist.setAdapter(adapter);
            } else
                adapter.reloadData(new ArrayList<>(forummodel_list));
            // Scrolls to the last row of the whole list. For two pages of 10 rows that is index
            // 19.
            topiclist.smoothScrollToPosition(forummodel_list.size() - 1);
            // Ends the list's loading state and keeps paging on for the next scroll.
            topiclist.onFinishLoading(true, forummodel_list);
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        acitivity.setInstance(new DashboardFragment());
    }
}
