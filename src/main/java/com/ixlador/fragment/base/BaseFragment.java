package com.ixlador.fragment.base;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.AppPrefs;
import com.ixlador.MediManualApplication;
import com.ixlador.fragment.DetailEmptyFragment;

/**
 * prefs is assigned at the start of onCreateView. Subclasses must call super.onCreateView before
 * they read it.
 */
public class BaseFragment extends Fragment {

    protected AppPrefs prefs;
    /**
     * Does nothing here, so overriding it is optional.
     */
    public void refreshForLanguage(){

    }

    protected void configureContext(){
        prefs = MediManualApplication.getPrefsInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.configureContext();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected class OnRecyclerScrollListener extends RecyclerView.OnScrollListener {

        private FloatingActionButton scrollFab;

        public OnRecyclerScrollListener(final FloatingActionButton fab) {
            this.scrollFab = fab;
        }

        /**
         * Does nothing. The stored button is never touched by this class.
         */
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx,
                               final int dy) {

        }

    }

    /**
     * Does nothing here. Subclasses call it from onResume with their title.
     */
    protected void setupScreenview(String screenName){
    }

    /**
     * For a tab fragment: puts its master fragment in the master pane and, where the layout has a
     * detail pane, DetailEmptyFragment in it. The child fragment manager keeps both, and its back
     * stack, while the tab is switched away, so they are added once.
     */
    protected void addPanes(View view, int masterId, Fragment master, int detailId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentById(masterId) == null) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.add(masterId, master);
            if (view.findViewById(detailId) != null) {
                tx.add(detailId, new DetailEmptyFragment());
            }
            tx.commit();
        }
    }
}
