/*
 * Runs a paged text search against the server and shows the results in a paging list. Tapping Go,
 * or the keyboard's search key, which clicks Go, resets page_no to 1 and calls getSearchdata.
 * getSearchdata builds the request URL from the encoded search text and the page number, then
 * starts GlobalSearchAsync with the session cookie and token from shared preferences. Scrolling to
 * the end calls onLoadMoreItems, which sets loadeMore before requesting page_no, so onSuccess
 * appends instead of replacing. page_no holds the next page to fetch and is compared with the
 * static string GlobalSearchAsync.total_page.
 */
package com.elvefen.counsel.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.GlobalSearchAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.GlobalSearchAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.GlobalSearchModel;
import com.elvefen.counsel.paginglistview.PagingListView;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

/**
 * Global search screen that displays results on the basis of the entered search key.
 * It has paging functionality.
 */

public class GlobalSearchFragment extends BaseFragment implements AsynTaskListener, View.OnClickListener {

    private EditText ET_global_search;
    private TextView text_go;
    private PagingListView search_list;
    private GlobalSearchAdapter adapter;
    /**
     * True only while a load-more request is outstanding. onSuccess uses it to append instead of
     * replace, and getSearchdata uses it to skip the progress dialog.
     */
    private boolean loadeMore = false;
    /**
     * Next page to request. It starts at 1, Go resets it to 1, and onSuccess increments it after a
     * response.
     */
    private int page_no = 1;
    private Dashboard acitivity;
    private View view;
    /**
     * Backing list for the adapter built on a fresh search. It is cleared and refilled in place,
     * not replaced.
     */
    private ArrayList<GlobalSearchModel> globallistmodel = new ArrayList<GlobalSearchModel>();
    private ApplicationElvefenCounsel application;
    /**
     * Modal, non-cancelable dialog shown only for fresh searches and dismissed by the listener
     * callbacks.
     */
    private ProgressDialog mProgressdialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the host Dashboard's toolbar for this screen: title Search, back enabled, second
        // image hidden, and a new DashboardFragment passed to setInstance.
        acitivity = (Dashboard) getActivity();
        acitivity.setOtherImage(false);
        acitivity.setSecondImage(false);
        acitivity.setTitle("Search");
        acitivity.isBack(true);
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.global_search_fragment, container, false);
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 21;
        InitView();
        return view;
    }

    private void InitView() {
        ET_global_search = view.findViewById(R.id.ET_global_search);
        text_go = view.findViewById(R.id.text_go);
        search_list = view.findViewById(R.id.search_list);
        // Created once per view and reused for every fresh search.
        mProgressdialog = new ProgressDialog(getActivity());
        mProgressdialog.setMessage("Please wait...");
        mProgressdialog.setCancelable(false);
        text_go.setOnClickListener(this);

        search_list.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // total_page is parsed on every call, so it must hold an integer string by then; a
                // non-numeric value throws NumberFormatException. For example, with total_page
                // "3", pages 2 and 3 are fetched, and at page_no 4 paging stops.
                if (page_no <= Integer.parseInt(GlobalSearchAsync.total_page)) {
                    // When offline, nothing is requested and loadeMore stays false, so a later
                    // scroll can try again.
                    if (!Connection.isNetworkAvailable(getActivity())) {
                        AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                    } else {
                        // Set before the request so that its response is treated as an append.
                        loadeMore = true;
                        getSearchdata(page_no + "");

                    }
                } else {
                    // Past the last page, this tells the list no more items exist and ends its
                    // loading state.
                    search_list.setHasMoreItems(false);
                    search_list.onFinishLoading(false, application.forummodel_list);
                }
            }
        });

        // Clears the hint on touch while the field is empty. Returning false still lets the
        // EditText take focus and place the cursor.
        ET_global_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (TextUtils.isEmpty(ET_global_search.getText().toString())) {
                    ET_global_search.setHint("");
                }
                return false;
            }
        });

        // Sends the keyboard's search key through the Go button so both share the reset in
        // onClick. Other actions return false and get default handling.
        ET_global_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    text_go.performClick();
                    handled = true;
                }
                return handled;


            }
        });


    }

    @Override
    public void onSuccess() {
        // This no-argument success only closes the dialog.
        if (mProgressdialog != null) {
            mProgressdialog.dismiss();

        }

    }

    @Override
    public void onFailure() {

        // A failed search detaches the adapter, so earlier results disappear along with the
        // dialog.
        if (mProgressdialog != null) {
            mProgressdialog.dismiss();
            AndroidUtility.showToast(getActivity(), "No Data found");
            search_list.setAdapter(null);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }


        }

    }

    @Override
    public void onFailure(String errorMsg) {
        // Only closes the dialog, with no message and no change to the list.
        if (mProgressdialog != null) {
            mProgressdialog.dismiss();

        }

    }

    /**
     * This has two modes. A fresh search replaces the list contents and builds a new adapter. A
     * load-more appends to the same list and ends paging once page_no passes total_page.
     */
    @Override
    public void onSuccess(Object result, String response) {
        // The fresh branch needs the dialog to exist and loadeMore to be false. Clearing first
        // makes a repeated search replace the old results instead of stacking on them.
        if (mProgressdialog != null && !loadeMore) {
            mProgressdialog.dismiss();
            if (globallistmodel.size() > 0) {
                globallistmodel.clear();
            }
            // An empty result builds no new adapter and leaves page_no unchanged, so the next
            // request asks for the same page.
            globallistmodel.addAll((ArrayList<GlobalSearchModel>) result);
            if (globallistmodel.size() > 0) {
                adapter = new GlobalSearchAdapter(getActivity(), globallistmodel);
                search_list.setAdapter(adapter);
                // Scrolls to the last new item; for example, 10 results scroll to position 9.
                search_list.smoothScrollToPosition(globallistmodel.size() - 1);
                search_list.onFinishLoading(true, globallistmodel);
                adapter.notifyDataSetChanged();
                page_no++;
            }

        } else if (loadeMore) {
            loadeMore = false;
            // Incremented before the page check below. After fetching page 3 of 3, page_no is 4,
            // and 3 < 4 turns paging off.
            page_no++;

            if (adapter != null) {
                adapter.addData((ArrayList<GlobalSearchModel>) result);
            }
            search_list.smoothScrollToPosition(globallistmodel.size() - 6);

            search_list.onFinishLoading(true, globallistmodel);
            // Uses the same parse as onLoadMoreItems. This check stops paging right after the last
            // page instead of waiting for another scroll.
            if (Integer.parseInt(GlobalSearchAsync.total_page) < page_no) {

                search_list.setHasMoreItems(false);
            }


        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.text_go:
                // Go always starts a replacing search from the first page, with the progress dialog
                // shown.
                loadeMore = false;
                page_no = 1;
                // Hides the keyboard before the request starts.
                AndroidUtility.hideSoftKeyboard(getActivity(), ET_global_search);
                getSearchdata(page_no + "");
                break;
        }

    }

    /**
     * The parameter shadows the page_no field, and callers pass the field's value as text. A task
     * starts only with network and non-empty search text; otherwise only a toast appears.
     */
    private void getSearchdata(String page_no) {


        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else if (!TextUtils.isEmpty(ET_global_search.getText().toString())) {
            if (!loadeMore) {
                mProgressdialog.show();
            }
            // The cookie is built as session_name=session_id from shared preferences. The search
            // text is URI-encoded and the page is appended as &page=N; for example, "tax law" on
            // page 2 ends the URL with tax%20law&page=2.
            task = new GlobalSearchAsync(getActivity(),
                    ET_global_search.getText().toString(),
                    AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)),
                    AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token))
                    , AndroidUtility.getUrl(getActivity(), R.string.global_search_URL) + Uri.encode(ET_global_search.getText().toString()) + "&page=" + page_no);

            // The listener is attached before execution so every callback reaches this fragment.
            task.setOnTaskListener(this);
            task.executeAsyn();
        } else {
            AndroidUtility.showToast(getActivity(), "Please enter some search key");
        }
    }


}
