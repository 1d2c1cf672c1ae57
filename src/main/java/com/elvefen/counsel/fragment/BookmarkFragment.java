/*
 * Shows the user's bookmarked news items in a list, loaded from the server when a network is
 * available and otherwise parsed from a JSON string cached in shared preferences. Server results
 * come back through the AsynTaskListener callbacks: onSuccess(Object, String) caches the raw
 * response, replaces the static bookmarks list and rebuilds the adapter through setBookmarkList.
 * Removing a bookmark goes through a confirmation dialog and then an "unflag" request; the
 * no-argument onSuccess fetches the list again rather than editing it locally. The flag field only
 * decides whether a "Sync finished" toast is shown.
 */
package com.elvefen.counsel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AddBookmarkAsync;
import com.elvefen.counsel.AsyncTask.BookmarkListAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.BookmarkListAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkFragment extends BaseFragment implements AsynTaskListener {
    private ListView bookmarkList;
    private BookmarkListAdapter adapter;
    private Context context;
    private ProgressDialog progress;
    private ApplicationElvefenCounsel application;
    private View rootView;
    private TextView txt_error;
    private Dashboard acitivity;
    /**
     * Holds "normal" or "sync"; onSuccess compares it case-insensitively to decide on the sync
     * toast.
     */
    private String flag="normal";
    /**
     * Static, so the list outlives this fragment and is shared by every instance; the item click
     * handler reparses the cache if it is still null.
     */
    private  static ArrayList<CounselNewsModel> bookmarks;
    /**
     * Position of the item whose removal was last confirmed in Alert.
     */
    private int fabclickedposition=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a Dashboard; any other host throws
        // ClassCastException here.
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.booksmarks));
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
        context=getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 19;
        acitivity.setInstance(new DashboardFragment());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bookmarklist, container, false);
        Initview(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(rootView !=null)
        {
            // rootView is null until onCreateView has run, so the keyboard is hidden only once the
            // layout exists.
            AndroidUtility.hideSoftKeyboard(getActivity(),rootView);
        }
    }

    public void Initview(View v)
    {
        bookmarkList=v.findViewById(R.id.list_bookmark);
        txt_error=v.findViewById(R.id.txt_error);
        txt_error.setVisibility(View.GONE);
        bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into bookmarks, so bookmarks must hold the same
                // items, in the same order, that the adapter shows.
                if(bookmarks==null)
                    bookmarks= parseData(AndroidUtility.retrieveFromSharedPref(getActivity(), getResources().getString(R.string.bookmark_key)));
                CouncelNewsDetails.getInstance(bookmarks.get(position), position);
                Intent intent = new Intent(context, CouncelNewsDetails.class);
                startActivity(intent);
            }
        });
        // Offline path: any exception while reading or parsing the cache is swallowed, leaving the
        // list as it was with no message.
        if (!Connection.isNetworkAvailable(getActivity())) {
            try {
                bookmarks = parseData(AndroidUtility.retrieveFromSharedPref(getActivity(),getResources().getString(R.string.bookmark_key)));
                setBookmarkList();
            } catch (Exception e) {
            }
        } else {
            flag="normal";
            getServerCall();
        }
        // The activity's second image acts as a manual sync button; setting flag to "sync" makes
        // the later onSuccess show "Sync finished".
        acitivity.getOtherImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Connection.isNetworkAvailable(getActivity())) {
                    AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                } else {
                    AndroidUtility.showToast(getActivity(),"Sync started");
                    flag="sync";
                    getServerCall();
                }
            }
        });
    }

    private void getServerCall() {

        acitivity.loaderVisibolity(true);
        // task is not declared here and is reused by makeServerCall. The third argument joins the
        // stored session name and id with "=", so a name "S" and id "1" give "S=1"; the stored
        // token is passed separately.
        task = new BookmarkListAsync(getActivity(),
                AndroidUtility.getUrl(getActivity(), R.string.method_bookmars),
                AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }


    @Override
    public void onFailure() {
        // Hides the loader started by getServerCall or makeServerCall before reporting the error.
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onSuccess(Object result, String response) {
        acitivity.loaderVisibolity(false);

        // Only a non-empty response overwrites the cache, so an empty reply keeps the earlier
        // offline copy; the list is still replaced from result below.
        if (!TextUtils.isEmpty(response)) {
            AndroidUtility.saveInSharedPref(getActivity(), response, getResources().getString(R.string.bookmark_key));
        }
        if (flag.equalsIgnoreCase("sync")) {
            AndroidUtility.showToast(getActivity(), "Sync finished");
        }
        // Unchecked cast: result must be an ArrayList of CounselNewsModel, otherwise a
        // ClassCastException can surface later when items are read.
        bookmarks = (ArrayList<CounselNewsModel>) result;
        setBookmarkList();
    }

    @Override
    public void onSuccess() {
        acitivity.loaderVisibolity(false);
        // Reloads the whole list from the server so the screen reflects the server's state after
        // the change.
        getServerCall();
    }


    /**
     * @param response Parse Data
     * @return ArrayList model
     */
    public ArrayList<CounselNewsModel> parseData(String response) {
        // A null, empty or malformed response yields an empty list, never null. optString turns a
        // missing key into an empty string, so absent fields don't throw.
        ArrayList<CounselNewsModel> bookmarkArrayList = new ArrayList<CounselNewsModel>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (!TextUtils.isEmpty(response)) {
                    bookmarkArrayList = new ArrayList<>();
                    try {
                        // If an element is not a JSON object, the loop stops there and the items
                        // parsed so far are still returned.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            CounselNewsModel model = new CounselNewsModel();
                            model.setNode_title(jobj.optString("title"));
                            model.setAuthor(jobj.optString("author"));
                            model.setType(jobj.optString("type"));
                            model.setNid(jobj.optString("nid"));
                            model.setLast_post(jobj.optString("last_post"));
                            model.setBody(jobj.optString("body"));
                            model.setNode_views(jobj.optString("views"));
                            model.setRating(jobj.optString("counsel_news_rating"));
                            model.setWebsite_url(jobj.optString("website_url"));
                            bookmarkArrayList.add(model);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bookmarkArrayList;
    }

    private void setBookmarkList()
    {
        // A non-empty list builds a new adapter each time and hides the error text. An empty or
        // null list shows the error text and clears any existing adapter.
        if (bookmarks != null && bookmarks.size() > 0) {
            // Each adapter gets a callback that opens the removal dialog for the tapped item and
            // its position.
            adapter = new BookmarkListAdapter(context, bookmarks,new BookmarkListAdapter.SetBookmark() {
                @Override
                public void onBookmark(CounselNewsModel counselNewsModel,int position) {
                    Alert(counselNewsModel,position);
                }
            });
            bookmarkList.setAdapter(adapter);
            txt_error.setVisibility(View.GONE);
        } else {
            txt_error.setVisibility(View.VISIBLE);
            if(adapter!=null) {
                // Clearing the existing adapter removes stale rows when a reload returns nothing.
                adapter.refreshData(new ArrayList<CounselNewsModel>());
            }
        }

    }
    private void makeServerCall(CounselNewsModel model,String status) {
        // Offline, the user gets a toast and no request or loader is started.
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            acitivity.loaderVisibolity(true);
            task = new AddBookmarkAsync(getActivity(),
                    AndroidUtility.getUrl(getActivity(), R.string.method_add_to_bookmark),
                    AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)),
                    AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)),
                    generateJsonString(model,status));
            task.setOnTaskListener(this);
            task.executeAsyn();

        }
    }
    /**
     * Builds the bookmark request body: flag_name is fixed to "bookmarks", action is the caller's
     * value (Alert passes "unflag"), uid comes from shared preferences, and the item's nid is sent
     * as both content_id and entity_id. If building the object throws, an empty string is
     * returned.
     */
    public String generateJsonString(CounselNewsModel model, String action) {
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

    public void Alert(final CounselNewsModel counselNewsModel, final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                // set title and message
                .setTitle(getString(R.string.app_name))
                .setMessage(getActivity().getString(R.string.bookmark_alert_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored before the request starts, so it names the item whose removal is
                        // in flight.
                        fabclickedposition=position;
                        makeServerCall(counselNewsModel,"unflag");
                    }

                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
        // Back can dismiss the dialog, but a tap outside it cannot.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }





}
