/*
 * Lists the comments of one forum topic inside Dashboard and lets the user post a new one.
 * setInstance packs the topic id, description and topic into arguments, onCreate unpacks them and
 * sets the dashboard title, and onCreateView fetches the comment list with CommentListAsync. The
 * send button posts the typed text through AskYourQueryAsync, while onSuccess(Object, String)
 * fills the ListView. Both requests share the inherited task field and use this fragment as
 * listener, and onDestroy cancels whichever task was stored last if it has not finished.
 */
package com.elvefen.counsel.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AskYourQueryAsync;
import com.elvefen.counsel.AsyncTask.CommentListAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.CouncelForumCommentsAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CommentListModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouncelForumCommentFragment extends BaseFragment implements AsynTaskListener, View.OnClickListener {
    private ListView lvComment;
    /**
     * Read in onCreate from the arguments that setInstance gives each fragment, so they survive
     * the fragment's recreation.
     */
    private String id, description, topic;
    private CouncelForumCommentsAdapter adapter;
    private EditText et_comment;
    private ApplicationElvefenCounsel application;
    private Dashboard acitivity;
    private ImageView ivSend;

    public CouncelForumCommentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        // The arguments are set only by setInstance; a fragment built with the bare constructor
        // has none, and these reads would throw.
        id = getArguments().getString("id");
        description = getArguments().getString("description");
        topic = getArguments().getString("topic");
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        // Title depends on the shared application position: 20 shows my_topics, and any other
        // value shows counsel_forum.
        acitivity.setTitle(getActivity().getString(application.position == 20 ? R.string.my_topics : R.string.counsel_forum));
        acitivity.setInstance(new CounselForumFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
    }

    /**
     * Returns the fragment for the forum, its values kept as the fragment's arguments.
     */
    public static CouncelForumCommentFragment setInstance(String _id, String _description, String _topic) {
        CouncelForumCommentFragment fragment = new CouncelForumCommentFragment();
        Bundle args = new Bundle();
        args.putString("id", _id);
        args.putString("description", _description);
        args.putString("topic", _topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.counsel_forum_comments, container, false);
        init(vi);
        return vi;
    }

    public void init(View v) {
        // Setting a listener makes the root clickable, so taps on empty space are consumed here
        // instead of reaching views behind it; onClick below does nothing.
        v.setOnClickListener(this);
        lvComment = (ListView) v.findViewById(R.id.lvComments);
        TextView txt_technology = (TextView) v.findViewById(R.id.txt_technology);
        txt_technology.setText(description);
        et_comment = (EditText) v.findViewById(R.id.et_comment);
        ivSend = (ImageView) v.findViewById(R.id.ivSend);
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button is disabled on every tap, valid or not, and re-enabled 3000 ms later
                // through the decor view, allowing at most one send per three seconds.
                ivSend.setEnabled(false);
                // Whitespace-only text counts as empty and only shows an error toast.
                if (!TextUtils.isEmpty(et_comment.getText().toString().trim())) {
                    AndroidUtility.hideSoftKeyboard(getActivity(), v);
                    getServerCallCommentPost();
                } else
                    AndroidUtility.showToast(getActivity(), getActivity().getResources().getString(R.string.type_comment_error));
                getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ivSend.setEnabled(true);
                    }
                }, 3000);
            }
        });
        getServerCall();
    }

    public void getServerCallCommentPost() {
        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else {
            acitivity.loaderVisibolity(true);
            // The session argument is built as name=id from two shared-preference values; the
            // token and the JSON body from generateJsonString are passed separately.
            task = new AskYourQueryAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.method_ask_query), AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" +
                    AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)),
                    generateJsonString());
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }


    /**
     * Builds the post body. With id 12 and text Hi, it holds title Hi, taxonomy_forums
     * {"und":"12"}, and forum and und under the keys AppConstant.TYPE and AppConstant.LANGUAGE. It
     * reads et_comment, so init must have run first.
     */
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        JSONObject array_container = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            array_container = new JSONObject();
            array_container.put("und", id);

            object.put("title", et_comment.getText().toString().trim());
            object.put("taxonomy_forums", array_container);
            object.put(AppConstant.TYPE, "forum");
            object.put(AppConstant.LANGUAGE, "und");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void getServerCall() {
        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else {
            acitivity.loaderVisibolity(true);
            // The topic id is appended straight onto the comment-list URL, with no separator added
            // here.
            task = new CommentListAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.method_comment_list) + id);
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }

    @Override
    public void onSuccess() {
        // Clears the field and reloads the list; the loader is not hidden here, and the reload's
        // result handler hides it.
        AndroidUtility.showToast(getActivity(), getActivity().getResources().getString(R.string.forum_success_message));
        et_comment.setText("");
        getServerCall();
    }

    @Override
    public void onFailure() {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onSuccess(Object result, String response) {
        acitivity.loaderVisibolity(false);
        // A null result keeps the current list on screen; the loader is already hidden by then.
        ArrayList<CommentListModel> model = (ArrayList<CommentListModel>) result;
        if (model != null)
            setAdapter(model);
    }

    public void setAdapter(ArrayList<CommentListModel> model) {
        try {
            // A new adapter replaces the old one on each load; any exception during setup is
            // dropped, leaving the previous list in place.
            adapter = new CouncelForumCommentsAdapter(getActivity(), model);
            lvComment.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the task stored in task is checked, that is, the request started last.
        if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)) {
            task.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
