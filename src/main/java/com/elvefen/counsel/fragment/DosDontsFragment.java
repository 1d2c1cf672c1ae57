/*
 * Shows dos and don'ts in an expandable list and lets a user bookmark single items. When the view
 * is built, one fetch runs if the network is up. Its list result is split by each item's flag into
 * dos and don'ts and handed to a new adapter. A bookmark tap records which list and row were
 * tapped, picks flag or unflag from the row's current state and sends a bookmark request. The
 * no-argument success callback then flips that row's stored flag locally. The group the user last
 * clicked decides which list a search filters.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elvefen.counsel.AsyncTask.AddBookmarkAsync;
import com.elvefen.counsel.AsyncTask.DosDontsAsyncTask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.DosDontsAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.DosDontsModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONObject;

public class DosDontsFragment extends BaseFragment implements AsynTaskListener {

    /**
     * Both lists are rebuilt from scratch on each fetch result and stay null until the first fetch
     * succeeds, so the bookmark and search paths assume a fetch has already completed.
     */
    private ArrayList<DosDontsModel> donts;
    private ArrayList<DosDontsModel> dos;
    private DosDontsAdapter adapter;
    /**
     * The host activity is cast in onAttach(), which runs before onCreate(), so the toolbar and
     * loader calls in onCreate() can already use it. Attaching to any other activity type throws
     * ClassCastException.
     */
    private Dashboard acitivity;
    private ExpandableListView explist;
    /**
     * Holds the last clicked group and starts at 0, the group opened by default. onSearch()
     * filters dos when this is 0 and don'ts for any other value.
     */
    private int lastExpandedPosition = 0;
    /**
     * Holds the action sent with the next bookmark request, "flag" or "unflag". It is set from the
     * tapped item just before the request is built.
     */
    private String status = "";
    /**
     * Index into dos or donts, whichever clickedIsDos picked at click time;
     * onSuccess() reads the two fields together.
     */
    private int clickedchildposition;
    private boolean clickedIsDos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the shared toolbar for this screen: its title, and a search icon in the second
        // image slot.
        acitivity.setTitle("Dos & Don\u2019ts");
        acitivity.setInstance(new DashboardFragment());
        acitivity.onSecondImageClick();
        acitivity.setSecondImage(true);
        acitivity.setSecondImageDrawable(R.drawable.ic_search_icon);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_dos_donts, container, false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        explist = (ExpandableListView) view.findViewById(R.id.exp_dos_list);

        // Offline, only a toast shows. No fetch runs and no adapter is ever set, so onSearch()
        // does nothing until the view is rebuilt.
        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else {
            getServerCall();
        }

        // Accordion handling before data arrives: a closed group opens after the previous one is
        // collapsed, and an open group closes. Returning true suppresses the list's own toggle.
        // onSuccess(Object, String) later replaces this listener.
        explist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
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
    }


    private void getServerCall() {
        // Shows the loader and starts the fetch through the inherited task field. The list arrives
        // in onSuccess(Object, String); either failure callback hides the loader again.
        acitivity.loaderVisibolity(true);
        task = new DosDontsAsyncTask(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_dos_donts));
        task.setOnTaskListener(this);
        task.executeAsyn();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        acitivity = (Dashboard) context;
    }

    /**
     * Treated as the bookmark reply. It toggles the tapped row's flag without reading any server
     * data. For example, a row flagged "yes" at tap time was sent "unflag" and now becomes "No".
     * It relies on dos, donts and adapter existing from the earlier fetch.
     */
    @Override
    public void onSuccess() {
        acitivity.loaderVisibolity(false);
        if (clickedIsDos) {
            if (dos.get(clickedchildposition).getFlaged().equalsIgnoreCase("yes")) {
                dos.get(clickedchildposition).setFlaged("No");
            } else {
                dos.get(clickedchildposition).setFlaged("Yes");
            }
        } else {
            if (donts.get(clickedchildposition).getFlaged().equalsIgnoreCase("yes")) {
                donts.get(clickedchildposition).setFlaged("No");
            } else {
                donts.get(clickedchildposition).setFlaged("Yes");
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));

    }

    @Override
    public void onFailure(String errorMsg) {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), errorMsg);

    }

    /**
     * Handles the fetched list. Items whose getFlag() equals "don't", ignoring case, go to donts;
     * every other value, including unknown ones, lands in dos.
     */
    @Override
    public void onSuccess(Object result, String response) {
        acitivity.loaderVisibolity(false);

        ArrayList<DosDontsModel> model = (ArrayList<DosDontsModel>) result;
        dos = new ArrayList<>();
        donts = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            if (model.get(i).getFlag().equalsIgnoreCase("don't")) {
                donts.add(model.get(i));
            } else {
                dos.add(model.get(i));
            }
        }

        if ((dos != null) && (donts != null)) {
            // On a bookmark tap, stores where the item lives so onSuccess() can find it again, and
            // chooses the opposite of the item's current flag as the action.
            adapter = new DosDontsAdapter(getActivity(), dos, donts, new DosDontsAdapter.onBookmarkClickListner() {
                @Override
                public void onDoorDontClicked(boolean isDos, int position, DosDontsModel m) {
                    clickedIsDos = isDos;
                    clickedchildposition = position;
                    if (m.getFlaged().equalsIgnoreCase("yes")) {
                        status = "unflag";
                    } else {
                        status = "flag";
                    }
                    makeServerCall(m);
                }
            });
            explist.setAdapter(adapter);
            // Opens the first group by default, matching the starting value 0 of
            // lastExpandedPosition.
            explist.expandGroup(0);
            // Replaces the accordion listener. Returning false lets the list toggle the group
            // itself. An empty group shows a toast but still becomes the search target.
            explist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    if (adapter.getChildrenCount(groupPosition) == 0) {
                        AndroidUtility.showToast(getActivity(), getString(R.string.not_data_error));
                    }
                    lastExpandedPosition = groupPosition;

                    return false;
                }
            });
        }
    }

    //region MakeServerCallForBookMarkDoorDonts

    private void makeServerCall(DosDontsModel model) {
        // Sends the bookmark request with a "session name=session id" string built from stored
        // values, the stored token and the JSON body. The reply comes back to this fragment's
        // callbacks.
        acitivity.loaderVisibolity(true);
        task = new AddBookmarkAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.method_add_to_bookmark), AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)), AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)), generateJsonString(model, status));
        task.setOnTaskListener(this);
        task.executeAsyn();

    }

    /**
     * The item's nid fills both content_id and entity_id, and uid is read from shared preferences.
     * If building fails, the stack trace is printed and an empty string is returned as the body.
     */
    public String generateJsonString(DosDontsModel model, String action) {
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

    public void onSearch(String s) {
        // An empty query resets both filters. Any other query narrows only the group last clicked,
        // so typing while the don'ts group is active leaves dos untouched.
        if (adapter != null) {
            if (s.equals("")) {
                adapter.filterData_Does(s);
                adapter.filterData_Donts(s);
            } else if (lastExpandedPosition == 0) {
                if (adapter != null) {
                    adapter.filterData_Does(s);
                }
            } else {
                if (adapter != null) {
                    adapter.filterData_Donts(s);
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        acitivity.onSecondImageClick();
    }
}
