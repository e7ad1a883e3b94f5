/*
 * Lists every heading row from HcHeadingDao in a two-column grid as the home tab's master pane,
 * and opens search from a button or from the app-bar menu. onCreateView builds the grid and its
 * adapter, sets the activity and toolbar titles when hosted by MainActivity, and turns on the
 * options menu. Both search paths replace home_master_frag in the child manager of the
 * HomeFragment found in tabcontent and push a "search" entry, so back returns to the headings. For
 * CMS_ID "3" builds the header image is set to main_header, both at creation and in
 * refreshForLanguage.
 */
package com.ixlador.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixlador.BuildConfig;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcHeadingGridAdapter;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.fragment.base.BaseMasterFragment;
import com.ixlador.fragment.home.search.SearchFragment;

import java.util.ArrayList;

public class HeadingsFragment extends BaseMasterFragment {

    HcHeadingGridAdapter mHeadingArrayAdapter;

    String title = "MediManual";

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private View view;
    private Menu menu;
    Toolbar mActionBarToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_headings, container, false);

        // With CMS_ID "3", the header gets main_header here.
        if (BuildConfig.CMS_ID.equals("3")) {

            //get image resource
            ImageView headerImageView = (ImageView) view.findViewById(R.id.bar_image);

            // Sets the drawable as the view's background, not as its image content.
            headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.main_header, null));

        }

        // use a two-column grid layout manager
        mRecyclerView = (RecyclerView) view.findViewById(R.id.heading_grid_view);

        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);

        // The 2 is the span count, so headings fill two columns per row.
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        HcHeadingDao cDao = new HcHeadingDao(getContext());
        int uTypeInt = prefs.getUType();

        ArrayList<HcHeading> chapters = null;

        // Loads every heading with no filter.
        chapters = cDao.getAllRows();

        mHeadingArrayAdapter = new HcHeadingGridAdapter(chapters, getContext());

        // Kept in the field so onResume can pass it to setupScreenview.
        title = getResources().getString(R.string.title_activity_home);

        mAdapter = new HcHeadingGridAdapter(chapters, getContext());

        mRecyclerView.setAdapter(mAdapter);

        Activity act = getActivity();

        // Titles are set only under MainActivity, because the cast needs it and the toolbar lookup
        // follows it.
        if (act instanceof MainActivity) {
            ((MainActivity)act).setActTitle(getResources().getString(R.string.title_activity_home));
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(getResources().getString(R.string.title_activity_home));
        }

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        Button button = (Button) view.findViewById(R.id.action_search);
        button.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Assumes the context is MainActivity and that tabcontent holds a HomeFragment; a
                // different host makes the cast fail.
                MainActivity main = (MainActivity) getContext();
                HomeFragment homeFrag = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);

                SearchFragment dv = new SearchFragment();

                FragmentManager fragmentManager = homeFrag.getChildFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                // Search takes the master pane's place inside HomeFragment's child manager, so the
                // detail pane is left as it is.
                tx.replace(R.id.home_master_frag, dv);
                tx.addToBackStack("search");

                tx.commit();

            }

        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu optionsMenu, MenuInflater inflater) {

        // Inflate the appbar menu
        inflater.inflate(R.menu.menu_home, optionsMenu);
        super.onCreateOptionsMenu(optionsMenu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        boolean handled = true;

        int id = item.getItemId();
        // The Up arrow is handled as a back press by the activity.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (id == R.id.action_search) {

            MainActivity main = (MainActivity) getContext();
            HomeFragment homeFrag = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);

            SearchFragment dv = new SearchFragment();

            FragmentManager fragmentManager = homeFrag.getChildFragmentManager();
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.home_master_frag, dv);
            tx.addToBackStack("search");

            tx.commit();

        } else {

            // Returning false lets other handlers process items this fragment does not know.
            handled = false;
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);

    }

    @Override
    public void refreshForLanguage()
    {
        // Looks the header drawable up again so it resolves against the resources now in use.
        // Other builds keep their header unchanged.
        if (BuildConfig.CMS_ID.equals("3"))
        {

            ImageView headerImageView = (ImageView) view.findViewById(R.id.bar_image);

            headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.main_header, null));
        }
    }

}
