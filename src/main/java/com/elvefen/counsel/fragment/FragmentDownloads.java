/*
 * Runs the downloads screen, with two tabs, consent forms and check lists, laid over a ViewPager,
 * and a therapy field that opens a popup filter. A first visit loads the therapy list and then, on
 * success, all downloads. The result is cached on the application object together with the therapy
 * field's text, and that cache is reused on a later visit when application.inner is set and the
 * cache is non-empty. api_name records which request is pending, so the shared onSuccess knows how
 * to read the result. inflate splits the downloads by type and builds a fresh PagerAdapter, whose
 * getItem hands each list to a child fragment through that fragment's static setInstance.
 */
package com.elvefen.counsel.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.CounselNewsFilterKeywordListAsync;
import com.elvefen.counsel.AsyncTask.DownloadsAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.ContentListAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.DownloadModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.Vector;

public class FragmentDownloads extends BaseFragment implements AsynTaskListener {
    private EditText et_therapy;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ApplicationElvefenCounsel application;
    private Dashboard acitivity;
    /**
     * Static, so it holds the activity of the most recently created instance; the popup and
     * keyboard code use it.
     */
    private static Context context;
    private  PopupWindow pw;
    /**
     * Index 0 is always "All", and index i maps to application.therapy.get(i - 1); dropDownMenu
     * depends on this offset.
     */
    private ArrayList<String> therapy_names;
    /**
     * Both lists keep the same objects for the fragment's life; inflate clears and refills them,
     * and PagerAdapter passes these exact objects to the child tabs.
     */
    private ArrayList<DownloadModel> downloadModelConsentForm = new ArrayList<>();
    private ArrayList<DownloadModel> downloadModelCheckList = new ArrayList<>();

    /**
     * Set just before each request is started, then read by onSuccess to choose how to treat the
     * result; a newer request overwrites it.
     */
    private String api_name;


    private RecyclerView recycler_consentform;

    private ContentListAdapter contentlistadapter;
    private RecyclerView recycler_checklist;

    private String[] permissions = new String[]{

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.acitivity = (Dashboard) getActivity();
        this.acitivity.setTitle(getActivity().getString(R.string.download));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        this.application.position = 10;
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
        // Storage permission is requested through the host activity, with request code 100, if
        // either read or write access is missing.
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED ||
                readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Dashboard) context,
                    permissions,
                    100);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_downloads, container, false);
        initialize(vi);

        return vi;
    }

    public void initialize(View v) {

        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        // Tab 0 is consent forms and tab 1 is check lists, which matches the positions
        // PagerAdapter.getItem returns.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.consent_form)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.check_list)));
        et_therapy = (EditText) v.findViewById(R.id.et_therapy);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) v.findViewById(R.id.pager);

        // Carries tab taps to the pager; the link from pager back to tabs is added in inflate
        // through TabLayoutOnPageChangeListener.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // With no network only a toast is shown, and the pager is left without an adapter.
        if (Connection.isNetworkAvailable(getActivity())) {

            // When inner is false the data is always fetched again; when it is true, the cache is
            // reused only if it holds at least one download.
            if(!application.inner){

                getServerCall();

            }else if(application.downloadsmodels!=null && application.downloadsmodels.size()>0){
               inflate(application.downloadsmodels);
                // The cache is filled only by onSuccess, after the therapy list is stored, so
                // application.therapy is already set on this path.
                therapy_names = new ArrayList<>();
                therapy_names.add("All");
                for (int i = 0; i < application.therapy.size(); i++) {
                    therapy_names.add(application.therapy.get(i).getName());
                }
                // Restores what the therapy field showed when the cached downloads arrived.
                et_therapy.setText(application.therapy_name);

            }else{
                getServerCall();

            }

        } else {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));

        }
        et_therapy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field works as a picker, so the soft keyboard is hidden before the popup
                // opens.
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (Connection.isNetworkAvailable(getActivity())) {

                    try {

                        // The name list is rebuilt on every tap from the therapy list currently
                        // stored on the application.
                        if (application.therapy != null) {
                            therapy_names = new ArrayList<>();
                            therapy_names.add("All");
                            for (int i = 0; i < application.therapy.size(); i++) {
                                therapy_names.add(application.therapy.get(i).getName());
                            }
                        }
                        // The popup opens only when at least one therapy exists, so it never shows
                        // just the "All" row.
                        if (application.therapy != null && application.therapy.size() > 0) {
                            callPopUp(et_therapy);
                        }

                    } catch (Exception e) {

                    }

                } else {
                    AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
                }
            }
        });


    }


    /**
     * First step of the load chain: shows the loader and asks for the therapy list; onSuccess then
     * calls getServerCallDownload.
     */
    private void getServerCall() {
        api_name = "therapy";
        acitivity.loaderVisibolity(true);
        task = new CounselNewsFilterKeywordListAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_therapi_list));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * The therapy id is appended straight to the filter URL; onSuccess handles the result the same
     * way as the unfiltered list.
     */
    private void getFilterDownloadServerCall(String id) {
        acitivity.loaderVisibolity(true);
        api_name = "all_download_filter";
        task = new DownloadsAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_filter_downloads)+id);
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * Does not switch the loader on itself; in the chained path getServerCall has already shown
     * it, and onSuccess hides it.
     */
    public void getServerCallDownload() {
        api_name = "all_download";
        task = new DownloadsAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_all_downloads));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {
        // The loader is hidden whichever request failed, and a generic HTTP error toast is shown.
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));

    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @Override
    public void onSuccess(Object result, String response) {
        // Both download requests share one path: cache the list, remember the therapy text, then
        // rebuild the tabs.
        if (api_name.equalsIgnoreCase("all_download")|| api_name.equalsIgnoreCase("all_download_filter")) {
            application.downloadsmodels= (ArrayList<DownloadModel>) result;
            // The popup sets the field text before the request starts, so picking "All" caches
            // "All" alongside the unfiltered list.
            application.therapy_name = et_therapy.getText().toString();
            inflate(application.downloadsmodels);
            acitivity.loaderVisibolity(false);
            if (api_name.equalsIgnoreCase("all_download_filter")) {
            }
        } else {

            // therapy list loaded, now fetch all downloads
            application.therapy = (ArrayList) result;
            // Built here so the popup has names ready once the download request that follows is
            // finished.
            therapy_names = new ArrayList<>();
            therapy_names.add("All");

            for (int i = 0; i < application.therapy.size(); i++) {
                therapy_names.add(application.therapy.get(i).getName());
            }
            getServerCallDownload();
        }
    }

    private void callPopUp(View anchorView) {
        // The popup is as wide as the therapy field and focusable, and together with the
        // background and outside-touch settings below this lets a tap outside close it.
        pw= new PopupWindow(dropDownMenu(R.layout.pop_up_menu, new Vector(), anchorView),
                anchorView.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(anchorView);
        pw.update();
    }

    private View dropDownMenu(int layout, Vector menuItem, View anchorView) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null, false);
        // Each row shows one entry of therapy_names, which is why the click handler can index that
        // list by row position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.list_popup_item, R.id.tv_therapy, therapy_names);
        ListView listView = (ListView) view.findViewById(R.id.pop_up_menu_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                TextView textView = (TextView) anchorView;
                textView.setText(therapy_names.get(position));
                // Position 0 ("All") loads everything; any other row reads the therapy one place
                // earlier, for example row 2 filters by application.therapy.get(1).getTid().
                if (position == 0) {

                    getServerCallDownload();

                } else {
                    getFilterDownloadServerCall(application.therapy.get(position - 1).getTid());
                }
                // Closed after the request starts; the result arrives later through onSuccess.
                pw.dismiss();
            }
        });
        return view;
    }



    /**
     * Each getItem call stores the shared list in the child class's static field before
     * constructing the child, so a child shows whatever list was stored last for its class.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Set from tabLayout.getTabCount() in inflate, which is 2 here, so getItem only sees
         * positions 0 and 1.
         */
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    FragmentDownloadConsentForm.setInstance(downloadModelConsentForm);

                    return new FragmentDownloadConsentForm();
                case 1:
                    FragmentDownloadCheckList.setInstance(downloadModelCheckList);
                    return new FragmentDownloadCheckList();
                default:
                    FragmentDownloadConsentForm.setInstance(downloadModelConsentForm);
                    return new FragmentDownloadConsentForm();
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }


    public void inflate(ArrayList<DownloadModel> downloadModel){
        // Cleared first so that repeated loads, such as changing the filter, replace the lists
        // rather than appending to them.
        downloadModelCheckList.clear();
        downloadModelConsentForm.clear();
        for(int i=0;i<downloadModel.size();i++){
            // Only a type equal to "Check List", ignoring case, goes to the check-list tab; every
            // other type goes to consent forms.
            if(downloadModel.get(i).getCousnel_download_type().equalsIgnoreCase("Check List")){
                downloadModelCheckList.add(downloadModel.get(i));
            }else{
                downloadModelConsentForm.add(downloadModel.get(i));
            }
        }
        // A list that arrives after the screen was left only fills the cache, as the screen's
        // child fragment manager is gone with it.
        if (!isAdded()) {
            return;
        }
        // A new adapter is set on each load, so the pager builds its children again, and they read
        // the refilled lists when their views are created.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(),
                tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }
}
