package com.ixlador.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.fragment.home.search.SearchResultsFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches every subheading for a text constraint in the background and hands the matches to a
 * SearchResultsFragment, with a progress dialog shown meanwhile.
 */
public class HcSearchResultsTask extends AsyncTask<Object, Object, Boolean> {
    private Context context;
    private ProgressDialog progressDialog;
    SearchResultsFragment frag;
    private String constraint;


    public HcSearchResultsTask(Context context, String constraint) {
        this.context = context;
        this.constraint = constraint;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.title_activity_search));
        progressDialog.setMessage(context.getResources().getString(R.string.searching_progress_dialog));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // The caller must pass the SearchResultsFragment as the first execute() argument.
        frag = (SearchResultsFragment) params[0];

        ArrayList<HcSubheading> results = new ArrayList<HcSubheading>();

        try {
            HcSubheadingDao sDao = new HcSubheadingDao(context);
            ArrayList<HcSubheading> total = sDao.getAllRows();

            HcContentDao cDao = new HcContentDao(context);

            // Matching is case-insensitive in the default locale. An empty constraint matches
            // every title, so every subheading is returned.
            for (HcSubheading item : total) {
                //-First Check the Subheading Title
                if (item.getTitle().toLowerCase(Locale.getDefault()).contains(constraint.toLowerCase(Locale.getDefault()))) {
                    results.add(item);
                    continue;
                }

                /** otherwise check the subheading children or any of the content **/
                ArrayList<HcSubheading> subheadings = sDao.getAllSubheadingsForSubheading(item.getUniqueId());
                // A subheading with children is only matched by its own title; only leaf
                // subheadings have their content searched.
                if (subheadings.size() > 0) {
                    /** there are children for it, no point searching */
                    continue;
                } else {
                    /** if there are no children, search the content for it and add it to the array list if it is a match **/
                    HcContent childContent = cDao.getContentForParent(item.getUniqueId(), 2);
                    String rawHtml = childContent.getContent();
                    // A null content string counts as no match.
                    if (rawHtml != null && rawHtml.toLowerCase(Locale.getDefault()).contains(constraint.toLowerCase(Locale.getDefault()))) {
                        results.add(item);
                        continue;
                    }
                }
            }

            progressDialog.dismiss();
            frag.finishedSearch(results);
        } catch (Exception e) {
            // On any exception the trace is printed, the dialog is closed, finishedSearch() does
            // not run and the task returns false.
            e.printStackTrace();
            progressDialog.dismiss();
            return false;
        }
        return true;
    }
}
