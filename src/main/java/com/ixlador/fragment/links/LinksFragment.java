package com.ixlador.fragment.links;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.R;
import com.ixlador.fragment.base.BaseFragment;

/**
 * Links tab: LinksListFragment in the master pane, and on large screens the links detail pane.
 */
public class LinksFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_links, container, false);
        addPanes(view, R.id.links_master_frag, new LinksListFragment(), R.id.links_detail_frag);
        return view;
    }
}
