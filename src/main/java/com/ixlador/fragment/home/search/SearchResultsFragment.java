/*
 * Shows the subheadings that match a search term passed in as the "constraint" argument.
 * onCreateView runs the whole search synchronously: it loads every subheading and keeps those
 * whose title contains the term. For subheadings with no child subheadings, it also checks their
 * content. It then hands the matches to an HcSubheadingListAdapter on a vertical RecyclerView.
 * finishedSearch can later put a different result list into that same adapter.
 */
package com.ixlador.fragment.home.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.adapter.HcSubheadingListAdapter;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.fragment.base.BaseMasterFragment;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultsFragment extends BaseMasterFragment {

    private View view;
    Toolbar mActionBarToolbar;
    String title;
    HcSubheadingListAdapter mSubheadingArrayAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public SearchResultsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_subheading, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.subheading_list_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        Bundle arguments = getArguments();
        // With no arguments the search is skipped and the list shows empty.
        ArrayList<HcSubheading> results = new ArrayList<>();
        if(arguments != null)
        {
            // Concatenation with "" turns a null value into a non-null string, so constraint is
            // never null below.
            String constraint = "" + arguments.getString("constraint");
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle(getActivity().getResources().getString(R.string.title_activity_search));
            progressDialog.setMessage(getActivity().getResources().getString(R.string.searching_progress_dialog));
            // The dialog is shown and dismissed within this same call, around the synchronous
            // scan.
            progressDialog.show();
            try {
                HcSubheadingDao sDao = new HcSubheadingDao(getContext());
                ArrayList<HcSubheading> total = sDao.getAllRows();
                HcContentDao cDao = new HcContentDao(getContext());
                for(HcSubheading item : total)
                {
                    // Both sides are lowercased with the default locale, so matching ignores case:
                    // a title "Burns and Scalds" matches "burn".
                    if(item.getTitle().toLowerCase(Locale.getDefault()).contains(constraint.toLowerCase(Locale.getDefault())))
                    {
                        results.add(item);
                    }
                    else
                    {
                        // Only leaf subheadings have content to search in
                        ArrayList<HcSubheading> subheadingArrayList = sDao.getAllSubheadingsForSubheading(item.getUniqueId());
                        // An empty child list marks a leaf, and only then is content fetched; a
                        // non-leaf whose title fails the test is left out.
                        if (subheadingArrayList.size() <= 0)
                        {
                            String rawHtml = cDao.getContentForParent(item.getUniqueId(), 2).getContent();
                            // The content string is searched as it is, and null content never
                            // counts as a match.
                            if(rawHtml != null && rawHtml.toLowerCase(Locale.getDefault()).contains(constraint.toLowerCase(Locale.getDefault())))
                            {
                                results.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the scan early. Matches gathered before it stay in results,
                // and the dialog is still dismissed below.
                e.printStackTrace();
            }
            progressDialog.dismiss();
        }

        title = "Search Results";
        mSubheadingArrayAdapter = new HcSubheadingListAdapter(results, getActivity());
        mAdapter = mSubheadingArrayAdapter;
        mRecyclerView.setAdapter(mAdapter);

        Activity act = getActivity();
        if ( act instanceof MainActivity){

            ((MainActivity)act).setActTitle(getResources().getString(R.string.title_activity_search_results));
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);
            mActionBarToolbar.setTitle(getResources().getString(R.string.title_activity_search_results));
        }
        return view;
    }

    public void finishedSearch(ArrayList<HcSubheading> results)
    {
        try {
            // The adapter's list is replaced outright, not merged. Before onCreateView the adapter
            // is null, and the resulting exception is caught and printed.
            mSubheadingArrayAdapter.items = results;
            mSubheadingArrayAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HcSubheadingListAdapter getListAdapter()
    {
        // Returns null until onCreateView has built the adapter.
        return mSubheadingArrayAdapter;
    }
}
