package com.ixlador.fragment.home;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.R;
import com.ixlador.fragment.base.BaseFragment;

/**
 * Home tab: HeadingsFragment in the master pane, and on large screens a detail pane beside it.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        addPanes(view, R.id.home_master_frag, new HeadingsFragment(), R.id.home_detail_frag);
        return view;
    }

    /**
     * Puts one of the header drawables, picked at random, behind the detail pane.
     */
    public void randomDetailBG() {
        View detailPane = getView().findViewById(R.id.home_detail_frag);
        detailPane.setBackground(ResourcesCompat.getDrawable(getResources(), SubheadingFragment.getRandomHeaderBG(), null));
    }
}
