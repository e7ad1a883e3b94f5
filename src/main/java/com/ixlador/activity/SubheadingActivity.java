/*
 * Lists the children of a chapter or of a subheading in a RecyclerView and puts the parent's title
 * on the toolbar. The parent id and type come from intent extras: type 1 loads the chapter's
 * subheadings and title, and any other value loads the children and title of a subheading. The
 * same title is passed to setupScreenview on every resume.
 */
package com.ixlador.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.ixlador.AppPrefs;
import com.ixlador.R;
import com.ixlador.adapter.HcSearchResultsListAdapter;
import com.ixlador.adapter.HcSubheadingListAdapter;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcSubheading;

import java.util.ArrayList;

public class SubheadingActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    HcSubheadingListAdapter mSubheadingArrayAdapter;
    String title;
    int iconId;

    AppPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subheading);

        mRecyclerView = (RecyclerView) findViewById(R.id.subheading_list_view);
        // Changes to the items do not change the RecyclerView's own size, so it can skip some
        // layout passes.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // All three extras default to 1, so an intent without them shows id 1 treated as a
        // chapter.
        int idToUse = getIntent().getIntExtra("parentId", 1);
        int typeToUse = getIntent().getIntExtra("parentType", 1);
        iconId = getIntent().getIntExtra("iconId", 1);

        HcSubheadingDao subheadingDao = new HcSubheadingDao(getApplicationContext());
        HcHeadingDao chapterDao = new HcHeadingDao(getApplicationContext());
        ArrayList<HcSubheading> subheadings = null;

        title = "Subheading";

        // parent type 1 is a chapter, anything else a subheading
        if (typeToUse == 1) {
            subheadings = subheadingDao.getAllSubheadingsForChapter(idToUse);
            HcHeading chap = chapterDao.getRow(idToUse);
            title = chap.getTitle();
        } else {
            subheadings = subheadingDao.getAllSubheadingsForSubheading(idToUse);
            HcSubheading sub = subheadingDao.getRow(idToUse);
            title = sub.getTitle();
        }

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setTitle(title);

        // The loaded list is handed to the adapter once; it is not reloaded in onResume.
        mAdapter = new HcSearchResultsListAdapter(subheadings, this);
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
