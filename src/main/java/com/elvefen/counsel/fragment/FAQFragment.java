/*
 * Shows FAQ entries in an expandable list, with bookmarking and a manual sync. On view creation it
 * parses the FAQ JSON cached in shared preferences. If that yields nothing and the network is up,
 * it fetches from the server; otherwise it builds the list from the cache. Each fetch result with
 * a non-empty response overwrites the cache with the raw response and rebuilds the list, and the
 * toolbar's sync image forces a fresh fetch. Bookmark taps need network and a login; they send
 * flag or unflag, and the no-argument success callback flips the tapped entry's flag locally.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvefen.counsel.AsyncTask.AddBookmarkAsync;
import com.elvefen.counsel.AsyncTask.FAQAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.adapter.FAQAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.FAQModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQFragment extends BaseFragment implements AsynTaskListener {
    private HashMap<String, List<String>> listDataChild;
    private ExpandableListView faqList;
    private Dashboard acitivity;
    private FAQAdapter mAdapter;
    /**
     * Holds the group currently open. Both list listeners update it so that opening one group
     * closes the previous one.
     */
    private int lastExpandedPosition = 0;
    private TextView txt_NoData;
    /**
     * Either "normal" or "sync". Only "sync" makes a fetch result show the "Sync finished" toast.
     */
    private String flag = "normal";
    /**
     * Holds the entries on screen. It is replaced by the parsed cache or a fetch result and
     * becomes null when the cached text fails to parse.
     */
    private ArrayList<FAQModel> faqlist = new ArrayList<>();
    /**
     * Holds the row of the last bookmark tap, which is also the group expanded whenever the list
     * is built. Its starting value 0 therefore opens the first entry.
     */
    private int fabclickedposition = 0;
    private Context context;
    /**
     * Holds "flag" or "unflag", chosen from the tapped entry's current state just before the
     * bookmark request is built.
     */
    private String status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is taken from getActivity() here, so this fragment must run inside Dashboard or
        // the cast throws.
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.faq));
        acitivity.setOtherImageDrawable(R.drawable.ic_sync);
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(true);
        acitivity.setSecondImageDrawable(R.drawable.ic_search_icon);
        context = getActivity();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.activity_faq, container, false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        txt_NoData = (TextView) view.findViewById(R.id.txt_error);
        faqList = (ExpandableListView) view.findViewById(R.id.exp_faq_list);
        // Also fires for expansions done in code, such as expandGroup() in setFaqList(). It
        // collapses the previously open group so at most one stays open.
        faqList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    faqList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // Handles taps itself and returns true so the default toggle does not also run. A closed
        // group opens after the last one is collapsed; an open group simply closes.
        faqList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (!parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(lastExpandedPosition);
                    parent.expandGroup(groupPosition);
                } else {
                    parent.collapseGroup(groupPosition);
                }
                parent.setSelectedGroup(groupPosition);
                lastExpandedPosition = groupPosition;
                return true;
            }
        });

        // Reads whatever raw JSON the last successful fetch saved under faq_key. A value that does
        // not parse as a JSON array gives null.
        faqlist = parseData(AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.faq_key)));

        // No usable cached FAQ: fetch from the server
        if (Connection.isNetworkAvailable(getActivity()) && (faqlist == null || faqlist.size() == 0)) {
            flag = "normal";
            getServerCall();
        } else {
            // Reached offline or when the cache holds entries. With no cache and no network,
            // setFaqList() shows the coming-soon text instead.
            setFaqList();
        }

        // The sync image is disabled for 3000 ms so repeated taps cannot stack fetches. flag is
        // then set to "sync" so the finish toast appears, and the fetch result also refreshes the
        // cache.
        acitivity.getOtherImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Connection.isNetworkAvailable(getActivity())) {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                } else {
                    acitivity.getOtherImage().setEnabled(false);
                    acitivity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            acitivity.getOtherImage().setEnabled(true);
                        }
                    }, 3000);
                    AndroidUtility.showToast(getActivity(), "Sync started");
                    flag = "sync";
                    getServerCall();
                }
            }
        });
    }

    //region Bookmark

    private void makeServerCall(FAQModel model) {
        // Sends the bookmark request with a "session name=session id" string from shared
        // preferences, the stored token and the JSON body, reporting back to this fragment's
        // callbacks.
        acitivity.loaderVisibolity(true);
        task = new AddBookmarkAsync(getActivity(),
                AndroidUtility.getUrl(getActivity(), R.string.method_add_to_bookmark),
                AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) +
                        "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)),
                generateJsonString(model, status));
        task.setOnTaskListener(this);
        task.executeAsyn();

    }


    /**
     * The entry's nid goes into both content_id and entity_id, and uid comes from shared
     * preferences. On any exception the stack trace is printed and an empty body is returned.
     */
    public String generateJsonString(FAQModel model, String action) {
        String postData = "";
        try {
            JSONObject postObj = new JSONObject();
            postObj.put("flag_name", "bookmarks");
            postObj.put("content_id", model.getNid());
            postObj.put("action", action);
            postObj.put("uid", AndroidUtility.retrieveFromSharedPref(getActivity(), "uid"));
            postObj.put("entity_id", model.getNid());

            postData = postObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    //endregion

    /*================ SERVER CALLING =============*/
    private void getServerCall() {
        // Shows the loader and starts the FAQ fetch. A result arrives in onSuccess(Object,
        // String), which also hides the loader.
        acitivity.loaderVisibolity(true);
        task = new FAQAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.method_faq));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * Treated as the bookmark reply and skipped when no entries are loaded. For example, with
     * fabclickedposition 2 and that entry flagged "Yes", the entry becomes "no".
     */
    @Override
    public void onSuccess() {
        acitivity.loaderVisibolity(false);
        if (faqlist != null && faqlist.size() > 0) {
            String newFlagged = "";
            // Flips the flag of the row whose bookmark was last tapped, then refreshes the adapter
            // so the change shows; it keeps the whole list for a search in progress. The stored
            // value is lowercase "yes" or "no".
            if (faqlist.get(fabclickedposition).getFlagged().equalsIgnoreCase("yes")) {
                newFlagged = "no";
            } else {
                newFlagged = "yes";
            }
            faqlist.get(fabclickedposition).setFlagged(newFlagged);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Hides the loader and shows one fixed error toast, whichever request failed.
     */
    @Override
    public void onFailure() {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.logout_error_message));

    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onSuccess(Object result, String response) {
        // Results arriving after the fragment has been detached are ignored, since getActivity()
        // and getResources() need an attached fragment.
        if (isAdded()) {
            // Only a non-empty response replaces the cache, so a blank reply keeps the previously
            // saved FAQ text.
            if (!TextUtils.isEmpty(response))
                AndroidUtility.saveInSharedPref(getActivity(), response, getResources().getString(R.string.faq_key));
            acitivity.loaderVisibolity(false);
            faqlist = (ArrayList<FAQModel>) result;
            listDataChild = new HashMap<>();

            if (flag.equalsIgnoreCase("sync")) {
                AndroidUtility.showToast(getActivity(), "Sync finished");
            }
            setFaqList();
        }

    }

    /**
     * Returns null when the text is not a JSON array; an empty string also fails to parse here.
     * Otherwise it returns a list, possibly empty.
     */
    public ArrayList<FAQModel> parseData(String response) {
        Log.d("FAQ---", "" + response);
        ArrayList<FAQModel> faqModelArrayList = null;
        JSONObject data;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(response);
            if (TextUtils.isEmpty(response)) {
                return faqModelArrayList;
            }
            faqModelArrayList = new ArrayList<>();
        } catch (JSONException e) {
            e.printStackTrace();
            return faqModelArrayList;
        }
        // question, answer and website_url are required, and getString() throws when one is
        // missing. The catch then keeps the entries parsed so far. flagged and nid fall back to
        // empty strings through optString().
        try {
            FAQModel model;

            for (int i = 0; i < jsonArray.length(); i++) {
                data = jsonArray.getJSONObject(i);
                model = new FAQModel();

                model.setQuestion(data.getString("question"));
                model.setAnswer(data.getString("answer"));
                model.setWebsite_url(data.getString("website_url"));
                model.setFlagged(data.optString("flagged"));
                model.setNid(data.optString("nid"));
                faqModelArrayList.add(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return faqModelArrayList;
    }

    /**
     * Filters through the adapter and preloads the no-data text. That text becomes visible once
     * the adapter reports OnNoData(false).
     */
    public void onSearch(String s) {
        if (mAdapter != null) {
            mAdapter.filterData_Does(s);
            txt_NoData.setText(context.getString(R.string.not_data_error));
        }
    }

    private void setFaqList() {
        // With entries, a new adapter is built each time, the list is shown and group
        // fabclickedposition is expanded. With a null or empty list, the coming-soon text is shown
        // instead.
        if (faqlist != null && faqlist.size() > 0) {

            mAdapter = new FAQAdapter(context, faqlist, new FAQAdapter.OnFabClicked() {
                @Override
                public void OnFabClicked(FAQModel model, int position) {
                    //Make server call for bookmark
                    if (Connection.checkConnection(getActivity())) {
                        // A bookmark needs the stored is_login value to equal "true", ignoring
                        // case. Otherwise the login prompt appears and nothing is sent.
                        if (AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.is_login)).equalsIgnoreCase("true")) {
                            fabclickedposition = position;
                            if (model.getFlagged().equalsIgnoreCase("yes")) {
                                status = "unflag";
                            } else {
                                status = "flag";
                            }
                            makeServerCall(model);
                        } else {
                            Alert();
                        }


                    } else {
                        AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                    }

                }

                @Override
                public void OnNoData(boolean isData) {
                    if (isData) {

                        txt_NoData.setVisibility(View.GONE);
                        faqList.setVisibility(View.VISIBLE);
                        faqList.expandGroup(fabclickedposition);
                    } else {
                        txt_NoData.setVisibility(View.VISIBLE);
                        faqList.setVisibility(View.GONE);
                    }
                }
            });
            faqList.setAdapter(mAdapter);
            txt_NoData.setVisibility(View.GONE);
            faqList.setVisibility(View.VISIBLE);
            faqList.expandGroup(fabclickedposition);
        } else {
            txt_NoData.setText(context.getString(R.string.coming_soon));
            txt_NoData.setVisibility(View.VISIBLE);
            faqList.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether to log in. Yes opens LoginActivity; no just dismisses the dialog.
     */
    public void Alert() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to login?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }


                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }

                })

                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        acitivity.onSecondImageClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request if it is still pending or running. Only the task stored last
        // is covered, because each new request overwrites task.
        if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)) {
            task.cancel(true);
        }
    }
}
