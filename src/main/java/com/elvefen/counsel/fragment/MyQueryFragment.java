/*
 * Shows the user's queries in a paging expandable list, loads the replies for a query when its
 * group is opened, and deletes queries after confirmation. getServerCall fetches page pager of the
 * query list with the session cookie and token, getServerCallForViewReply fetches one query's
 * replies, and deleteQuery removes one query. All three report back to this fragment.
 * onSuccess(Object, String) tells query pages from reply lists by the text between '@' and '*' in
 * the response, while the no-argument onSuccess reloads from page 0. requestRunning stops a reply
 * or delete request from starting while another request is outstanding.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AsyncDeleteQuery;
import com.elvefen.counsel.AsyncTask.GetQueriesAsyncTask;
import com.elvefen.counsel.AsyncTask.ViewAllReply;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.MyQueriesAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.MyQueryModel;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.models.ViewReplyModel;
import com.elvefen.counsel.paginglistview.PagingExpandablesListView;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

/**
 * This class is for showing myQuery detail of user.
 * Here user is abel to see the reply of query.
 */
public class MyQueryFragment extends BaseFragment implements AsynTaskListener, MyQueriesAdapter.onGroupItemClickListner {
    private PagingExpandablesListView mQueryList;
    private Dashboard acitivity;
    /**
     * Index of the next page to request, starting at 0 and appended directly to the query URL.
     */
    private int pager = 0;
    /**
     * Paging limit: loading continues while pager < total_queries. It starts at 1 so page 0 is
     * fetched, rises by one after each full page of 10, and drops to 0 after a shorter page.
     */
    private int total_queries = 1;
    private MyQueryModel model_;
    private UserDetails userdetails;
    private MyQueriesAdapter adapter;
    private TextView tv_alert;
    private Context context;
    /**
     * Whether grouppostion was expanded when the last load-more began; after the page arrives, it
     * is used to expand that group again.
     */
    private boolean expandstatus;
    private ViewAllReply viewreply;
    private ArrayList<MyQueryModel> myQueryModels = new ArrayList<>();
    int status = 0;
    /**
     * Group whose replies were last requested, or -1 before any group has been tapped.
     */
    int grouppostion = -1;
    /**
     * The expand listener collapses this group when a different one opens, so at most one group
     * stays expanded.
     */
    private int lastExpandedPosition = 0;
    /**
     * True while a request started here is outstanding. OnGroupItemClicked and the delete
     * confirmation check it before starting another.
     */
    private boolean requestRunning = false;


    public MyQueryFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        acitivity = (Dashboard) getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        userdetails = application.getmUserDetails();
        acitivity.setInstance(new DashboardFragment());
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_my_queries, container, false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        acitivity.setTitle(context.getString(R.string.my_queries_title));
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
        // initView starts no request itself; after setHasMoreItems(true) below, page loading is
        // left to the list's onLoadMoreItems callback.
        acitivity.loaderVisibolity(true);
        mQueryList = view.findViewById(R.id.query_list);
        tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_alert.setVisibility(View.GONE);

        mQueryList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Opening a new group collapses the one opened before it.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    mQueryList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        mQueryList.setHasMoreItems(true);
        mQueryList.setPagingableListener(new PagingExpandablesListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                status = 0;

                // Any exception here is printed, and expandstatus keeps its previous value.
                try {
                    if (mQueryList.isGroupExpanded(grouppostion)) {
                        expandstatus = true;
                    } else {
                        expandstatus = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, pager 1 and total_queries 2 fetch page 1. Once a short page has set
                // total_queries to 0, this branch ends paging.
                if (pager < total_queries) {
                    getServerCall();
                } else {
                    mQueryList.setHasMoreItems(false);
                    mQueryList.onFinishLoading(false, null);
                }

            }
        });
    }


    public void getServerCall() {
        // When offline, the loader is hidden and the list's loading state is ended.
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
            acitivity.loaderVisibolity(false);
            mQueryList.onFinishLoading(false, myQueryModels);
        } else {
            // getServerCall sets this flag but does not check it, so page loads start regardless
            // of other requests.
            requestRunning = true;
            // The URL is the my-query endpoint with pager appended, such as a trailing 0 for the
            // first page. The cookie is session_name=session_id.
            task = new GetQueriesAsyncTask(context, AndroidUtility.getUrl(context, R.string.method_my_query) + pager, AndroidUtility.retrieveFromSharedPref(context, getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(context, getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(context, getString(R.string.token)));
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }

    /**
     * No-argument success comes from a delete. The list reloads from page 0, and asks for no
     * other page until that one arrives.
     */
    @Override
    public void onSuccess() {
        requestRunning = false;
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(context, getString(R.string.query_delete_success_message));
        pager = 0;
        // Reset to 1 so that a later scroll passes the pager < total_queries check in
        // onLoadMoreItems.
        total_queries = 1;
        mQueryList.setHasMoreItems(false);
        getServerCall();
    }

    @Override
    public void onFailure() {
        // Clears requestRunning and hides the loader so the user can try again.
        requestRunning = false;
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(context, getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onSuccess(Object result, String response) {
        requestRunning = false;
        acitivity.loaderVisibolity(false);
        try {
            // Takes the text between the first '@' and the first '*' as a type tag; for example,
            // "x@query*y" gives query. Without an '@', indexOf returns -1 and the tag starts at 0;
            // without a '*', substring throws and the catch below ends the handler.
            String what = response.substring(response.indexOf("@") + 1, response.indexOf("*"));
            ArrayList<MyQueryModel> arrmyQuery = new ArrayList<>();

            if (what.equalsIgnoreCase("query")) {
                // Page 0 replaces every query, as in the reload after a delete.
                if (pager == 0) {
                    myQueryModels.clear();
                }
                // A non-empty list gets the page appended, while an empty list is replaced by the
                // result object itself.
                if (myQueryModels.size() > 0) {
                    arrmyQuery = (ArrayList<MyQueryModel>) result;
                    myQueryModels.addAll(arrmyQuery);
                } else {
                    arrmyQuery = (ArrayList<MyQueryModel>) result;
                    myQueryModels = arrmyQuery;
                }
                // The first response builds the adapter. After that, page 0 refreshes it, and
                // other pages pass the combined list to addData.
                if (adapter == null) {
                    adapter = new MyQueriesAdapter(context, myQueryModels, this);
                    mQueryList.setAdapter(adapter);
                } else {
                    if (pager == 0) {
                        adapter.refreshData(myQueryModels);
                    } else {
                        adapter.addData(myQueryModels);
                    }
                }
                pager++;
                if (myQueryModels.size() > 0) {
                    mQueryList.setHasMoreItems(true);
                    mQueryList.onFinishLoading(true, myQueryModels);
                    // A full page of 10 suggests more may follow, so total_queries moves one step
                    // ahead of pager. Any shorter page sets it to 0, and the next scroll stops
                    // paging.
                    if (arrmyQuery.size() == 10) {
                        total_queries++;
                    } else {
                        total_queries = 0;
                    }

                } else {
                    // An empty result shows the alert text and ends paging.
                    tv_alert.setVisibility(View.VISIBLE);
                    mQueryList.setHasMoreItems(false);
                    mQueryList.onFinishLoading(false, myQueryModels);
                }
                // Expands again the group that was open when this load started.
                if (grouppostion != -1 && expandstatus) {
                    mQueryList.expandGroup(grouppostion);
                }

            } else {
                if (what.equalsIgnoreCase("reply")) {
                    ArrayList<ViewReplyModel> model = (ArrayList<ViewReplyModel>) result;
                    if (model.size() > 0) {
                        // Attaches the replies to the tapped query and expands it to show them;
                        // OnGroupItemClicked set grouppostion before the request.
                        myQueryModels.get(grouppostion).setModel(model);
                        adapter.notifyDataSetChanged();
                        mQueryList.expandGroup(grouppostion);

                    } else {
                        AndroidUtility.showToast(context, "No reply found");
                    }

                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Marks a request as running and shows the loader. The URL is view_reply_url followed by "="
     * and the query's nid, and the result comes back as a reply-tagged onSuccess.
     */
    public void getServerCallForViewReply(String nid) {
        requestRunning = true;
        acitivity.loaderVisibolity(true);
        status = 1;
        viewreply = new ViewAllReply(AndroidUtility.getUrl(context, R.string.view_reply_url) + "=" + nid, context);
        viewreply.setOnTaskListener(this);
        viewreply.executeAsyn();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so both assignments hold the host activity.
        this.context = context;
    }

    @Override
    public void OnGroupItemClicked(String id, int position) {

        // Tapping an open group only collapses it. Tapping a closed one records its position and
        // loads its replies.
        if (mQueryList.isGroupExpanded(position)) {
            mQueryList.collapseGroup(position);
        } else {
            grouppostion = position;
            if (!Connection.isNetworkAvailable(context)) {
                AndroidUtility.showToast(context, getString(R.string.network_connection));
            } else {
                // A tap while a request is running starts nothing, although grouppostion already
                // names the new group.
                if (!requestRunning) {
                    getServerCallForViewReply(id);
                }

            }
        }

    }

    @Override
    public void OnGroupItemDelete(final String nid, int pos) {
        Alert(nid);
    }

    /**
     * Asks for confirmation. Yes deletes unless a request is running, and No does nothing.
     */
    public void Alert(final String nid) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to delete this query?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        if (!requestRunning) {
                            deleteQuery(nid);
                        }


                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * When offline, only a toast appears and requestRunning stays false.
     */
    private void deleteQuery(String nid) {
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            requestRunning = true;
            acitivity.loaderVisibolity(true);
            // The delete URL is query_delete with nid appended, sent with the same cookie and
            // token as the page loads.
            task = new AsyncDeleteQuery(getActivity(), AndroidUtility.getUrl(context, R.string.query_delete) + nid, AndroidUtility.retrieveFromSharedPref(context, getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(context, getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(context, getString(R.string.token)));
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }
}
