/*
 * Lists links built from two string-array resources. Each name and URL is paired with a type from
 * a fixed array and shown through HcLinksListAdapter on a vertical RecyclerView. The fragment sets
 * the activity and toolbar titles when hosted by MainActivity and adds the menu_home options menu.
 * On resume it passes the app name to the inherited setupScreenview.
 */
package com.ixlador.fragment.links;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcLinksListAdapter;
import com.ixlador.data.HcLink;
import com.ixlador.fragment.base.BaseMasterFragment;

import java.util.ArrayList;

public class LinksListFragment extends BaseMasterFragment
{
    String title = "MediManual";

    ArrayList<HcLink> linkList;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Toolbar mActionBarToolbar;
    private Menu menu;

    public LinksListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_links_list, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.links_list_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        linkList = new ArrayList<>();

        String[] namesArray = getResources().getStringArray(R.array.link_names_array);
        String[] urlsArray = getResources().getStringArray(R.array.link_urls_array);
        // Entries are paired by index: indices 0 to 6 get type 1 and indices 7 to 9 get type 2.
        // urlsArray and this array must each be at least as long as namesArray, since all three
        // share the loop index.
        int[] typesArray = {1, 1 , 1 , 1 , 1 , 1 , 1 , 2, 2 , 2};

        for(int i = 0 ; i < namesArray.length ; i++)
        {
            HcLink link = new HcLink(namesArray[i], urlsArray[i], typesArray[i]);
            linkList.add(link);
        }

        // This app-name title is what onResume reports, not the toolbar text set below.
        title = getResources().getString(R.string.app_name);

        mAdapter = new HcLinksListAdapter(linkList, getContext());
        mRecyclerView.setAdapter(mAdapter);

        Activity act = getActivity();
        if ( act instanceof MainActivity){

            ((MainActivity)act).setActTitle(getResources().getString(R.string.title_activity_links));
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(getResources().getString(R.string.title_activity_links));
        }

        // Without this call, onCreateOptionsMenu below would not be invoked for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu aMenu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, aMenu);
        super.onCreateOptionsMenu(aMenu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        // Only the Up button is handled, by forwarding to the activity's back handling; other
        // items return false.
        switch (item.getItemId()){
            case android.R.id.home:
                handled = true;
                getActivity().onBackPressed();
                break;
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);
    }
}
