/*
 * Shows downloaded media in a tabbed pager inside the Dashboard. When the view is created,
 * initialize reads every download record from the local database and sorts the records into audio,
 * video and doc lists by their type. It then builds two tabs and a ViewPager whose adapter passes
 * the audio or video list to the matching page fragment through that fragment's static setInstance
 * before creating it. Tab selection and page swipes are wired both ways, so the tab strip and the
 * pager stay on the same index.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.models.MediaDetailsModel;

import java.util.ArrayList;

public class OfflineContentsFragment extends BaseFragment {
    /**
     * Static, so every instance shares it. It is set in onCreate and used by initialize to open
     * the database, which relies on onCreate running before onCreateView.
     */
    private static Context context;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ApplicationElvefenCounsel application;
    private Dashboard acitivity;
    private ArrayList<MediaDetailsModel> audiofiles = new ArrayList<>();
    private ArrayList<MediaDetailsModel> videofiles = new ArrayList<>();
    private ArrayList<MediaDetailsModel> docfiles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        // Host setup happens here, before any view exists: the title, a position value on the
        // shared application object, and a DashboardFragment passed to the host's setInstance.
        acitivity.setTitle(getActivity().getString(R.string.official_contents));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 21;
        acitivity.setInstance(new DashboardFragment());

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_offline_contents, container, false);
        initialize(vi);
        return vi;
    }

    public void initialize(View v) {
        final DBQueryHelper dbq = new DBQueryHelper(context);
        dbq.open();
        ArrayList<MediaDetailsModel> model_db = dbq.getAllDownloadData();
        // The lists are cleared first so that a view recreated for the same fragment instance does
        // not append duplicate records. Types are matched ignoring case, so "Video" and "VIDEO"
        // both land in videofiles, and a type matching none of the three is dropped.
        audiofiles.clear();
        videofiles.clear();
        docfiles.clear();
        for (int i = 0; i < model_db.size(); i++) {
            if (model_db.get(i).getType().equalsIgnoreCase("video")) {
                videofiles.add(model_db.get(i));
            } else if (model_db.get(i).getType().equalsIgnoreCase("audio")) {
                audiofiles.add(model_db.get(i));
            } else if (model_db.get(i).getType().equalsIgnoreCase("doc")) {
                docfiles.add(model_db.get(i));
            }

        }

        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.audios)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.videos)));
        // Only two tabs are added, so the count passed to the adapter below is 2 and positions 0
        // and 1 are the only ones requested.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // Selecting a tab moves the pager. The page-change listener added after the adapter moves
        // the tab strip back in step when the user swipes.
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
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    /**
     * Child pages are built on demand. FragmentStatePagerAdapter may destroy them and later
     * recreate them, calling getItem again each time.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // Each page fragment reads its list from a static field, so setInstance is called
            // before the fragment is constructed. Any position other than 0 or 1 falls back to the
            // audio page.
            switch (position) {
                case 0:
                    OfflineAudioFragment.setInstance(audiofiles);
                   fragment = new OfflineAudioFragment();
                    break;
                case 1:
                    OfflineVideoFragment.setInstance(videofiles);
                   fragment=  new OfflineVideoFragment();
                    break;
                default:
                    OfflineAudioFragment.setInstance(audiofiles);
                    fragment = new OfflineAudioFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is fixed at construction from the tab count, so it does not follow tabs
            // added later.
            return mNumOfTabs;
        }
    }
}
