/*
 * Shows bookmarked content as a two-column grid. onCreateView queries HcContentDao for bookmarked
 * items, wraps them in an HcFavoriteGridAdapter and attaches it, then sets the title from a string
 * resource when hosted by MainActivity. refresh runs the same query again and swaps the adapter's
 * items in place. This lets the parent bookmarks screen reload the grid without recreating the
 * view.
 */
package com.ixlador.fragment.bookmarks;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcFavoriteGridAdapter;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.fragment.base.BaseMasterFragment;

import java.util.ArrayList;

public class MasterBookmarksFragment extends BaseMasterFragment {
    HcFavoriteGridAdapter mFavoriteArrayAdapter;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    Toolbar mActionBarToolbar;

    String title = "Bookmarks";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        View view = inflater.inflate(R.layout.fragment_master_bookmarks,
                container, false);

        mRecyclerView =(RecyclerView) view.findViewById(R.id.bookmark_grid_view);
        mRecyclerView.setHasFixedSize(true);

        // With a span count of 2, items fill rows left to right, so five bookmarks take three rows
        // and the last row is half full.
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        prefs = MediManualApplication.getPrefsInstance(getContext());
        HcContentDao cDao = new HcContentDao(getContext());

        int uType = prefs.getUType();


        ArrayList<HcContent> content = cDao.getBookmarkedContent();

        mFavoriteArrayAdapter = new HcFavoriteGridAdapter(content, getContext());

        title = "Bookmarks";
        // mAdapter and mFavoriteArrayAdapter are the same object, which is why refresh updates the
        // grid that is actually on screen.
        mAdapter = mFavoriteArrayAdapter;
        mRecyclerView.setAdapter(mAdapter);

        Activity act = getActivity();
        if (act instanceof MainActivity ) {
            ((MainActivity) act).setActTitle(getResources().getString(R.string.title_activity_bookmark_list));
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(getResources().getString(R.string.title_activity_bookmark_list));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupScreenview(title);
    }

    /**
     * Requires onCreateView to have run, because mFavoriteArrayAdapter is only set there. It
     * assigns a freshly queried list to the adapter's items and then calls notifyDataSetChanged,
     * so the RecyclerView rebinds every visible cell.
     */
    public void refresh(){
        HcContentDao cDao = new HcContentDao(getContext());
        mFavoriteArrayAdapter.items = cDao.getBookmarkedContent();
        mFavoriteArrayAdapter.notifyDataSetChanged();
    }
}
