/*
 * Shows a paged list of forum topics and lets the user post a new topic. Pages are fetched one at
 * a time by getServerCall. Each page arrives in onSuccess(Object, String), where it is appended to
 * the list kept on the application object and the page counter advances. The paging list keeps
 * asking for pages until the counter passes the server's page count. A post goes from the floating
 * button through search_topic_dialog and onClick to getDialogueserverCall. A successful post lands
 * in onSuccess(), which resets the counter to 0 so the list reloads from the first page.
 */
package com.elvefen.counsel.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.CounselForumAsyncTask;
import com.elvefen.counsel.AsyncTask.DialogueForumAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.CouncelForumAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.models.CounselForumParentModel;
import com.elvefen.counsel.paginglistview.PagingListView;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CounselForumFragment Fragment
 */

public class CounselForumFragment extends BaseFragment implements AsynTaskListener, View.OnClickListener {

    // PagingListView is used for Pagination List
    private PagingListView lv_counsel_forum;
    /**
     * Holds forummodel_list, the topic list that the adapter, the paging callbacks and the item
     * clicks all read, so they see the same entries in the same order.
     */
    private ApplicationElvefenCounsel application;
    private CouncelForumAdapter adapter;
    private int count;
    // page_count used for count total page
    private int page_count = 0;
    /**
     * Index of the next page to request. It starts at 0, rises only after a page arrives and goes
     * back to 0 after a post; only page 0 clears the list and builds a new adapter.
     */
    int page = 0;
    private Dialog dialog;
    /**
     * toicname_et and description_et are rebound each time the post dialog opens, so
     * generateJsonString and onClick may read them only after search_topic_dialog has run.
     */
    private EditText toicname_et, description_et, description;
    private Dashboard parentcativity,acitivity;
    private static Context context;
    private FloatingActionButton fab;

    public CounselForumFragment() {
    }

    /**
     * Runs after onAttach, so acitivity and parentcativity end up pointing at the same Dashboard;
     * the activity and application are set up here before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.counsel_forum));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 9;
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_counsel_forum, container, false);
        initView(vi);
        return vi;
    }

    // Initialize views
    private void initView(View view) {
        lv_counsel_forum = (PagingListView) view.findViewById(R.id.list_counsel_forum);
        description = (EditText) view.findViewById(R.id.activity_login_edtxt_description);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first stops a second tap from opening another dialog. The
                // button stays hidden until the dialog's dismiss listener shows it again, and it
                // is re-enabled 3000 ms after the tap even if the dialog is still open.
                fab.setEnabled(false);
                search_topic_dialog();
                fab.setVisibility(View.GONE);
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fab.setEnabled(true);
                    }
                }, 3000);
            }
        });
//        Pagination Listener Call
        lv_counsel_forum.setPagingableListener(new PagingListView.Pagingable() {
            // Called by the list when it wants more rows. With a page count of 3, pages 0 through
            // 3 are requested and page rises to 4. The next call sees 4 > 3, so it stops paging
            // and hands the list its final contents.
            @Override
            public void onLoadMoreItems() {
//                 Check if no more page and stop pagination
                if (page <= page_count) {
                    if (!Connection.isNetworkAvailable(getActivity())) {
                        AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                    } else {
                        getServerCall();
                    }
                } else {
                    lv_counsel_forum.setHasMoreItems(false);
                    lv_counsel_forum.onFinishLoading(false, application.forummodel_list);
                }
            }
        });
//        Listener for list item click
        lv_counsel_forum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the comment screen for the tapped topic, looked up by position in the
                // shared list, so the list and the adapter's rows must keep the same order.
                parentcativity.replaceFragment(CouncelForumCommentFragment.setInstance(application.forummodel_list.get(position).getTid(), application.forummodel_list.get(position).getDescription(), application.forummodel_list.get(position).getDescription()));
            }
        });
        // The first page is requested as soon as the views exist, and the disclaimer, while its
        // flag is still set, is shown over the loading list. Without a network, only a toast is
        // shown here.
        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else {
            if (AndroidUtility.isDisclaimer_Foram) {
                Alert();
            }
            getServerCall();
        }
    }


    // getServerCall() loads the current page of forum topics through the AsyncTask Class
    private void getServerCall() {
        // On the first page the full loader covers the screen and the post button stays blocked
        // until onSuccess(Object, String) re-enables it. Later pages hide that loader, so the list
        // stays visible while it grows.
        if (page == 0) {
            acitivity.loaderVisibolity(true);
            fab.setEnabled(false);
        } else {
            acitivity.loaderVisibolity(false);
        }
        // The page index goes in the query string; for example, page 2 requests the topics URL
        // followed by "?page=2". The inherited task field is replaced on every call.
        task = new CounselForumAsyncTask(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.counselforum_api) + "?page=" + page);
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    // getDialogueserverCall() posts a new topic through the AsyncTask Class
    private void getDialogueserverCall() {
        acitivity.loaderVisibolity(true);
        // The session is sent as one "name=id" string built from two stored preferences. The
        // stored token is passed separately, and the body is built from the dialog fields.
        task = new DialogueForumAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.dialogueforum), AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)), generateJsonString());
        task.setOnTaskListener(this);
        task.executeAsyn();

    }

    //    Generate Json String
    private String generateJsonString() {
        // Builds a body of the form
        // {"vid":13,"name":...,"description":...,"field_forum_author":{"und":[{"uid":...}]}}, with
        // the uid read from shared preferences. If any put fails, the stack trace is printed and
        // the empty initial value is returned.
        String postData = "";
        try {
            JSONObject postObj = new JSONObject();
            postObj.put("vid", 13);
            postObj.put("name", toicname_et.getText());
            postObj.put("description", description_et.getText());
            JSONObject uidobj = new JSONObject();
            uidobj.put("uid", AndroidUtility.retrieveFromSharedPref(context, getString(R.string.uid)));
            JSONArray array = new JSONArray();
            array.put(0, uidobj);
            JSONObject obj = new JSONObject();
            obj.put("und", array);
            postObj.put("field_forum_author", obj);
            postData = postObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }


    // Open dialog for post Topic
    public void search_topic_dialog() {
        // A new dialog is built on every open, and the two text fields are rebound to it,
        // replacing those of any earlier dialog.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search_topic_name);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // MATCH_PARENT on both window sizes, together with the transparent background, lets the
        // dialog layout fill the screen.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(true);
        description_et = (EditText) dialog.findViewById(R.id.activity_login_edtxt_description);
        toicname_et = (EditText) dialog.findViewById(R.id.activity_login_edtxt_user_name);
        TextView submit_tv = (TextView) dialog.findViewById(R.id.tv_submit);
        submit_tv.setOnClickListener(this);
        dialog.findViewById(R.id.ic_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtility.hideSoftKeyboard(getActivity(), v);
                dialog.dismiss();
            }
        });
        // Every way of closing the dialog ends here: the cross, an outside tap, back, or a valid
        // submit. This is the only place the floating button is made visible again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                fab.setVisibility(View.VISIBLE);
                AndroidUtility.onKeyBoardDown(getActivity());
            }
        });
        dialog.show();
    }

    //    onAttach() keeps a reference to the parent Activity
    @Override
    public void onAttach(Context context) {
        // parentcativity is used by item clicks; setting it here works because onAttach runs
        // before onCreate.
        super.onAttach(context);
        parentcativity = (Dashboard) context;
    }


    // Interface Callback Method onSuccess()
    @Override
    public void onSuccess() {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.topics_post_success_message));
        // With page back at 0, the reload clears the list in onSuccess(Object, String) and starts
        // again from the first page, so the new topic shows up; no other page is asked for until
        // it arrives.
        page = 0;
        // Paging is switched off so the list cannot ask for more rows while the first page
        // reloads. onSuccess(Object, String) switches it back on when the page count is above 1.
        lv_counsel_forum.setHasMoreItems(false);
        getServerCall();
    }

    // Interface Callback Method onFailure() means when api failure below method is called
    @Override
    public void onFailure() {
        // page is left unchanged, so the next paging call asks for the same page again.
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }
    // Interface Callback Method onFailure() means when api response return failure below method is called
    @Override
    public void onFailure(String errorMsg) {

    }

    // Interface Callback Method onSuccess() means when api response return success below method is called
    @Override
    public void onSuccess(Object result, String response) {
        // A null result re-enables the button and hides the loader, but leaves page unchanged, so the
        // same page is requested again.
        fab.setEnabled(true);
        acitivity.loaderVisibolity(false);
        if (result != null) {
            // Only the first page clears the shared list, so a reload after a post replaces the
            // rows while later pages append to them.
            if (page == 0) {
                application.forummodel_list.clear();
            }
            CounselForumParentModel objModel = (CounselForumParentModel) result;
            application.forummodel_list.addAll(objModel.getModel());
            // For example, a first response with page_count "3" stores 3 and turns paging on. A
            // page_count of 1 leaves paging as it was.
            page_count = Integer.parseInt(objModel.getPage_count());
            if (page_count > 1) {
                lv_counsel_forum.setHasMoreItems(true);
            }
            if (application.forummodel_list != null) {
                // Runs before page++, so setAdapter still sees 0 on the first page and builds the
                // adapter; on later pages it only notifies it.
                setAdapter(application.forummodel_list);
            }
            page++;
        }
    }

    //    setAdapter() for setting list data of counsel  forum list
    private void setAdapter(final ArrayList<CounselForumModel> forummodel_list) {
        // The adapter wraps the shared list itself, so later pages need only notifyDataSetChanged.
        // Either way, the list then scrolls to its last row and is told that loading has finished.
        try {
            if (page == 0) {
                adapter = new CouncelForumAdapter(context, forummodel_list);
                lv_counsel_forum.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lv_counsel_forum.smoothScrollToPosition(application.forummodel_list.size() - 1);
            lv_counsel_forum.onFinishLoading(true, application.forummodel_list);
        } catch (Exception e) {
        }
    }

    //     Overriding onClick() for click event
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // The checks run in order: network, then topic name, then description. Each field
                // is trimmed, so text of only spaces counts as empty, and the dialog stays open on
                // any failed check.
                if (!Connection.isNetworkAvailable(getActivity())) {
                    AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                } else if (TextUtils.isEmpty(toicname_et.getText().toString().trim())) {
                    AndroidUtility.showToast(getActivity(), "Please enter topic name");
                } else if (TextUtils.isEmpty(description_et.getText().toString().trim())) {
                    AndroidUtility.showToast(getActivity(), "Please enter description");
                } else {
                    AndroidUtility.hideSoftKeyboard(getActivity(), view);
                    // Dismissing fires the dismiss listener, which shows the floating button again
                    // before the post starts.
                    dialog.dismiss();
                    getDialogueserverCall();
                }
                break;
        }
    }
    // Alert is for dialog disclaimer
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
                dialog.dismiss();
                // Clearing the static flag keeps the disclaimer from showing again when the screen
                // is rebuilt. A back press closes the dialog without clearing the flag.
                AndroidUtility.isDisclaimer_Foram=false;
            }
        });
    }
}
