/*
 * Gives every screen fragment a cast handle to the application object and a shared way to stack a
 * new fragment over the current one in the host activity's container.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;

/**
 * Base of the screens hosted by the Dashboard. Holds the running request and the application,
 * which is set when the fragment is attached.
 */
public class BaseFragment extends Fragment {
    protected BaseAsynTask task;
    protected ApplicationElvefenCounsel application;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because getActivity is only available once the fragment is attached; the field
        // is null before onAttach runs.
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
    }

    /**
     * Adds the fragment on top of the container of the host activity and pushes it on the back
     * stack, tagged with its simple class name, as BaseActivity.loadFragment does.
     */
    public void loadFragment(Fragment newInsatnce, int resid) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(resid, newInsatnce, newInsatnce.getClass().getSimpleName());
        // With addToBackStack, Back removes the added fragment and shows the one beneath, which
        // add, unlike replace, leaves in place.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
