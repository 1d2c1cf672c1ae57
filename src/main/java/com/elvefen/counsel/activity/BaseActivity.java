/*
 * Base activity for screens with a navigation drawer: it colours the status bar, holds the
 * fragment manager, swaps fragments into a container, and plays a staggered pulse over the drawer
 * rows. Posting mUpdateTimeTask animates the row at drawerItemIndex. Each animation, when it
 * starts, posts the next step after half its duration, and clearAnimation breaks that chain.
 * Subclasses must call the no-argument onCreate before using the fragment methods, and must fill
 * navDrawerItems, adapterDrawer and mDrawerList before starting the animation.
 */
package com.elvefen.counsel.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.adapter.NavDrawerAdapter;
import com.elvefen.counsel.fragment.AboutUsFragment;
import com.elvefen.counsel.fragment.AskYourFragmentQuery;
import com.elvefen.counsel.fragment.AudioListFragment;
import com.elvefen.counsel.fragment.BaseFragment;
import com.elvefen.counsel.fragment.CaseOfWeekFragment;
import com.elvefen.counsel.fragment.CounselNewsFragment;
import com.elvefen.counsel.fragment.DashboardFragment;
import com.elvefen.counsel.fragment.DisclaimerFragment;
import com.elvefen.counsel.fragment.FAQFragment;
import com.elvefen.counsel.fragment.FragmentDownloads;
import com.elvefen.counsel.fragment.MyQueryFragment;
import com.elvefen.counsel.fragment.NewsLetterFragment;
import com.elvefen.counsel.fragment.NotificationFragment;
import com.elvefen.counsel.fragment.PrivecyPolicyFragment;
import com.elvefen.counsel.models.NavDrawerItem;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Last fragment passed to loadFragment or to a replace that went through.
     */
    protected BaseFragment baseFragment;
    protected ArrayList<NavDrawerItem> navDrawerItems;
    protected NavDrawerAdapter adapterDrawer;
    private FragmentManager manager;
    protected ListView mDrawerList;
    protected Handler mHandler = new Handler();
    /**
     * Length of each row's animation in milliseconds; the next row starts after half of it, so
     * with 300 the rows start 150 ms apart and overlap.
     */
    protected int time = 300;
    /**
     * Index of the next row to animate, shared by mUpdateTimeTask and listItemAnimation.
     */
    protected int drawerItemIndex = 0;
    protected TextView title;
    protected LinearLayout back;
    protected ApplicationElvefenCounsel application;

    /**
     * Not an override of onCreate(Bundle), so the framework does not call it; a subclass must call
     * it itself.
     */
    public void onCreate()
    {
        // Colour the status bar on Lollipop and above
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared so the colour set below is drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.app_color_dark));
        }
        // Until this runs the manager is null, and loadFragment or replaceFragment would throw.
        manager = getSupportFragmentManager();
    }


    @Override
    public void onClick(View v)
    {
    }

    /*
 * Clearing all animation
 */
    protected void clearAnimation()
    {
        // Clear the animation of each list item
        try
        {
            // Removing the pending callback stops the chain, and the reset restarts the next run
            // at item 0. Off-screen rows give a null child, and the exception this raises ends the
            // loop.
            mHandler.removeCallbacks(mUpdateTimeTask);
            drawerItemIndex = 0;
            for (int j = 0; j < mDrawerList.getCount(); j++)
            {
                mDrawerList.getChildAt(j).clearAnimation();
            }
        }
        catch (Exception e)
        {
        }
    }


    // Animates the drawer items one after another
    protected Runnable mUpdateTimeTask = new Runnable()
    {
        // Animates one item and advances. Each animation posts the next step when it starts. After
        // the last item, the index returns to 0 and nothing is posted, so the chain ends.
        public void run()
        {
            // The bound is the item list's size, not the list view's child count.
            if (drawerItemIndex < navDrawerItems.size())
            {
                listItemAnimation();
                // Advanced after the animation starts; the next step posted from onAnimationStart
                // runs later and reads the new index.
                drawerItemIndex++;
            }
            else
            {
                drawerItemIndex = 0;
            }
        }
    };

    private void listItemAnimation()
    {
        // The row is bound again through the adapter, with the visible child as the view to reuse,
        // and its tag must hold a NavDrawerAdapter.Holder.
        View mView = adapterDrawer.getView(drawerItemIndex, mDrawerList.getChildAt(drawerItemIndex), mDrawerList);
        NavDrawerAdapter.Holder mHolder = (NavDrawerAdapter.Holder) mView.getTag();
        // Title and icon scale together from 1.0 up to 1.2 and back over the set's duration.
        ObjectAnimator animatortxtx = ObjectAnimator.ofFloat(mHolder.title, "scaleX", 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);
        ObjectAnimator animatortxty = ObjectAnimator.ofFloat(mHolder.title, "scaleY", 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);
        ObjectAnimator animatortxtximg = ObjectAnimator.ofFloat(mHolder.iv_icon, "scaleX", 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);
        ObjectAnimator animatortxtyimg = ObjectAnimator.ofFloat(mHolder.iv_icon, "scaleY", 1.0f, 1.1f, 1.2f, 1.1f, 1.0f);
        AnimatorSet animatorSetTxt = new AnimatorSet();
        animatorSetTxt.playTogether(animatortxtx, animatortxty, animatortxtximg, animatortxtyimg);
        animatorSetTxt.setDuration(time);
        animatorSetTxt.addListener(new Animator.AnimatorListener()
        {

            @Override
            public void onAnimationCancel(Animator arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animator arg0)
            {
                // Redraws the list after each row's pulse ends.
                adapterDrawer.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animator arg0)
            {
            }

            @Override
            public void onAnimationStart(Animator arg0)
            {
                // Half the duration: with time 300 the next step runs 150 ms after this row
                // starts.
                mHandler.postDelayed(mUpdateTimeTask, (int) (time * 0.5f));
            }

        });
        animatorSetTxt.start();
    }


    /**
     * Adds on top of whatever the container holds and records the step on the back stack, so Back
     * removes it. The tag is the class's simple name, so a later replaceFragment with the same
     * class is skipped.
     */
    protected void loadFragment(Fragment newInsatnce, int position, int resid)
    {
        baseFragment = (BaseFragment) newInsatnce;
        String name = newInsatnce.getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(resid, newInsatnce, name);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected boolean replaceFragment(Fragment newInsatnce, int position, int resid)
    {
        // only replace the frame when selected different item of the
        // NavigationDrawer
        String name = newInsatnce.getClass().getSimpleName();
        // If a fragment of the same class is already tagged, the replace is skipped and false is
        // returned. A replace is never added to the back stack.
        Fragment fragment = manager.findFragmentByTag(name);
        // For example, while a DashboardFragment is tagged, asking to replace with another
        // DashboardFragment returns false.
        if (fragment == null)
        {
            baseFragment = (BaseFragment) newInsatnce;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(resid, newInsatnce, name);
            transaction.commit();
            return true;
        }
        return false;
    }

    /**
     * Maps a drawer position to a new fragment instance. Positions not listed, such as 1, 3, 9, 12
     * to 18, 20 or anything past 23, fall back to DashboardFragment.
     */
    protected Fragment getInstance(int position)
    {
        return position == 0 ? new DashboardFragment()
                : position == 2 ? new AudioListFragment() :
                position == 4 ? new FAQFragment() :
                        position == 4 ? new FAQFragment() :
                                position == 5 ? new AskYourFragmentQuery() :
                                        position == 6 ? new MyQueryFragment() :
                                                position == 7 ? new CaseOfWeekFragment() :
                                                        position == 8 ? new NewsLetterFragment() :
                                                                position == 10 ? new FragmentDownloads()
                                                                        : position == 11 ? new CounselNewsFragment() :
                                                                                position == 19 ? new NotificationFragment() :
                                                                                        position == 21 ? new AboutUsFragment() :
                                                                                                position == 22 ? new PrivecyPolicyFragment() :
                                                                                                        position == 23 ? new DisclaimerFragment() :
                                                                                                                new DashboardFragment();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        new Dashboard();
    }
}
