/*
 * Lists the subheadings under a parent as the home tab's master pane, where the parent is either a
 * heading (type 1) or another subheading. onCreateView reads parentId, parentType and iconId from
 * the arguments and queries HcSubheadingDao for the children and the parent row. It builds the
 * list adapter and uses the parent's title for the activity and toolbar titles when hosted by
 * MainActivity. For CMS_ID "3" it also picks the header image: sub_header under a heading, and
 * under a subheading either sub_header plus a random detail background in HomeFragment, or a
 * random drawable from 35 header images. The Up item maps to back.
 */
package com.ixlador.fragment.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcSubheadingListAdapter;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.fragment.base.BaseMasterFragment;

import java.util.ArrayList;
import java.util.Random;

public class SubheadingFragment extends BaseMasterFragment {

    HcSubheadingListAdapter mSubheadingArrayAdapter;

    String title = "MediManual";

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    int parentType;
    int parentId;
    int iconId;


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

       // The arguments must be present; a missing int key gives 0, so a missing parentType takes
       // the subheading branch below.
       Bundle bundle = this.getArguments();
        parentId = bundle.getInt("parentId");
        parentType = bundle.getInt("parentType");
        iconId = bundle.getInt("iconId");

        view = inflater.inflate(R.layout.fragment_subheading, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.subheading_list_view);
        // The list's size does not depend on its contents, so adapter changes do not resize the
        // view.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        prefs = MediManualApplication.getPrefsInstance(getContext());

        HcSubheadingDao shDao = new HcSubheadingDao(getContext());
        HcHeadingDao cDao = new HcHeadingDao(getContext());

        int uTypeInt = prefs.getUType();

        ArrayList<HcSubheading> subheadings = null;


        if (parentType == 1) {

            subheadings = shDao.getAllSubheadingsForChapter(parentId);
            HcHeading parent = cDao.getRow(parentId);
            title = parent.getTitle();

        } else {

            subheadings = shDao.getAllSubheadingsForSubheading(parentId);
            HcSubheading parent = shDao.getRow(parentId);
            title = parent.getTitle();

        }

        mSubheadingArrayAdapter = new HcSubheadingListAdapter(subheadings, getContext());

        title= "Subheading";


        String cmsID = BuildConfig.CMS_ID;
        // Type 1 takes children of a heading and reads the parent with HcHeadingDao; any other
        // type takes children of a subheading and reads the parent with HcSubheadingDao. The title
        // is the parent's title either way.
        if (parentType == 1) {

            subheadings = shDao.getAllSubheadingsForChapter(parentId);
            HcHeading parent = cDao.getRow(parentId);
            title = parent.getTitle();

            if (cmsID.equals("3"))
            {

                ImageView headerImageView = (ImageView) view.findViewById(R.id.sub_bar_image);

                // A heading parent always gets the fixed sub_header image in CMS_ID "3" builds.
                headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sub_header, null));
            }


        } else {

            subheadings = shDao.getAllSubheadingsForSubheading(parentId);
            HcSubheading parent = shDao.getRow(parentId);
            title = parent.getTitle();

            if (cmsID.equals("3"))
            {
                // Assumes the host is MainActivity with a HomeFragment in tabcontent; otherwise a
                // cast fails.
                MainActivity main = (MainActivity) getContext();
                HomeFragment homeFrag = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);

                // If HomeFragment has no view yet, the header stays at its layout default.
                if (homeFrag.getView() != null) {
                    //randomly pick bg for detail view when subheading is created and right col is visible

                    BaseDetailFragment detailFrag = (BaseDetailFragment) homeFrag.getChildFragmentManager().findFragmentById(R.id.home_detail_frag);

                    // When home_detail_frag holds a fragment, this header gets sub_header and
                    // HomeFragment chooses a random detail background. With no detail fragment,
                    // this header itself gets a random image.
                    if (detailFrag != null) {

                        ImageView headerImageView = (ImageView) view.findViewById(R.id.sub_bar_image);

                        headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sub_header, null));
                        homeFrag.randomDetailBG();
                    } else {
                        randomHeaderBG();
                    }

                }
            }

        }

        // The adapter shown is built from the list of the second query, made in the branch above.
        mAdapter = new HcSubheadingListAdapter(subheadings, getContext());

        mRecyclerView.setAdapter(mAdapter);

        Activity act = getActivity();

        // Sets the activity title and the toolbar title only under MainActivity.
        if (act instanceof MainActivity) {
            ((MainActivity)act).setActTitle(title);
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(title);
        }

        // Needed for the menu callbacks below to be called.
        setHasOptionsMenu(true);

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
        // Up is delegated to the activity's back handling; any other item returns false for other
        // handlers.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        } else {

            handled = false;
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the parent title chosen in onCreateView.
        setupScreenview(title);
    }

    @Override
    public void refreshForLanguage()
    {
        // In CMS_ID "3" builds this always sets sub_header, replacing any random header that
        // randomHeaderBG set earlier.
        if (BuildConfig.CMS_ID.equals("3"))
        {

            ImageView headerImageView = (ImageView) view.findViewById(R.id.sub_bar_image);

            headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.sub_header, null));
        }
    }

    /**
     * Needs the view from onCreateView. Each call can pick a different drawable, including the one
     * already shown.
     */
    public void randomHeaderBG() {

        ImageView headerImageView = (ImageView) view.findViewById(R.id.sub_bar_image);

        headerImageView.setBackground(ResourcesCompat.getDrawable(getResources(), getRandomHeaderBG(), null));
    }

    /**
     * Picks one of the 35 drawables with equal chance; nextInt(35) gives 0 to 34, so index 0 is
     * header_1 and 34 is header_35. A new Random is made on each call.
     */
    static int getRandomHeaderBG() {

        int[] randomDetailBGs = new int[]{
                R.drawable.header_1, R.drawable.header_2, R.drawable.header_3,
                R.drawable.header_4, R.drawable.header_5, R.drawable.header_6, 
                R.drawable.header_7, R.drawable.header_8, R.drawable.header_9,
                R.drawable.header_10, R.drawable.header_11, R.drawable.header_12,
                R.drawable.header_13, R.drawable.header_14, R.drawable.header_15,
                R.drawable.header_16, R.drawable.header_17, R.drawable.header_18,
                R.drawable.header_19, R.drawable.header_20, R.drawable.header_21,
                R.drawable.header_22, R.drawable.header_23, R.drawable.header_24,
                R.drawable.header_25, R.drawable.header_26, R.drawable.header_27,
                R.drawable.header_28, R.drawable.header_29, R.drawable.header_30,
                R.drawable.header_31, R.drawable.header_32, R.drawable.header_33,
                R.drawable.header_34, R.drawable.header_35
        };

        int randomIndex = new Random().nextInt(randomDetailBGs.length);

        int result = randomDetailBGs[randomIndex];

        return result;
    }

}
