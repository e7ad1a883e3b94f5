package com.ixlador.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixlador.fragment.base.BaseDetailFragment;

/**
 * Fills a detail pane while nothing is open in it, so the pane's own background shows.
 */
public class DetailEmptyFragment extends BaseDetailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return new FrameLayout(getContext());
    }
}
