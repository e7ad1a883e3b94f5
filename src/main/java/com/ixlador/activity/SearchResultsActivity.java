/*
 * Builds the list of subheadings that match the "constraint" extra and shows it in a RecyclerView
 * through HcSearchResultsListAdapter. Every subheading from HcSubheadingDao.getAllRows is tested.
 * A case-insensitive title match adds it. Otherwise, and only if it has no child subheadings, its
 * content row is turned from HTML into plain text and matched the same way. With no extras the
 * list stays empty.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;

import com.ixlador.AppPrefs;
import com.ixlador.R;
import com.ixlador.adapter.HcSearchResultsListAdapter;
import com.ixlador.adapter.HcSubheadingListAdapter;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcSubheading;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultsActivity extends BaseActivity {

	String title;
	Toolbar mActionBarToolbar;
	/* elements */
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	int iconId;
	AppPrefs prefs;
	HcSubheadingListAdapter mSubheadingArrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subheading);

        // Get RecyclerView object's reference
        mRecyclerView = (RecyclerView) findViewById(R.id.subheading_list_view);

        // Setting fixed size for RecyclerView to enhance performance.
        mRecyclerView.setHasFixedSize(true);

        // Setting the RecyclerView layout as LinearLayout
        mLayoutManager = new LinearLayoutManager(this);
        // A vertical linear layout shows one result per row.
        mRecyclerView.setLayoutManager(mLayoutManager);

		Intent iin = getIntent();
		Bundle b = iin.getExtras();

		// Starts empty, so a missing extras bundle still gives the adapter a valid, empty list.
		ArrayList<HcSubheading> results = new ArrayList<>();

		if (b != null) {

			// Concatenating with "" turns the extra into a String whatever its type. A missing key
			// gives the literal text "null", which is then searched for.
			String constraint = "" + b.get("constraint");

            //get search results
            HcSubheadingDao sDao = new HcSubheadingDao(getApplicationContext());
            // All subheadings are loaded and then filtered here. Each title miss costs one child
            // query, and a leaf also costs one content query.
            ArrayList<HcSubheading> total = sDao.getAllRows();

            HcContentDao cDao = new HcContentDao(getApplicationContext());

            for(HcSubheading item : total) {


                // Both sides are lowercased with the default locale, which makes the match
                // case-insensitive. For example, the constraint "Dose" matches the title "Insulin
                // dosing".
                if(item.getTitle().toLowerCase(Locale.getDefault()).contains(constraint.toLowerCase(Locale.getDefault()))) {
                    results.add(item);
                }
                else {
                    //if item has no subheadings
                    ArrayList<HcSubheading> subheadings = sDao.getAllSubheadingsForSubheading(item.getUniqueId());
                    // Only subheadings without children have their content searched. A subheading
                    // that has children can match only by its title.
                    if(subheadings.size() <= 0) {
                        //get html content
                        HcContent childContent = cDao.getContentForParent(item.getUniqueId(), 2);
                        //search through contents text
                        String rawHtml = childContent.getContent();
                        if(rawHtml != null) {
                            // Html.fromHtml drops the tags, so only the visible text is matched. A
                            // search for "div" does not hit a <div> tag.
                            CharSequence seq = Html.fromHtml(rawHtml);
                            String body = seq.toString();

                            // The title and body checks sit in exclusive branches, so a subheading
                            // is added at most once. Results keep the order of getAllRows.
                            if(body.toLowerCase(Locale.getDefault()).contains(constraint.toLowerCase(Locale.getDefault()))) {
                                results.add(item);
                            }
                        }
                    }
                }
            }
		}

		title = "Search Results";

		mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle(title);

		// The adapter gets the finished list once, after all filtering is done.
		mAdapter = new HcSearchResultsListAdapter(results,this);
        mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onResume() {
        super.onResume();
        setupScreenview(title);
    }

}
