/*
 * Shows one content section in a WebView pane and lets the user toggle its favorite flag, open a
 * note editor or close the pane. onCreateView reads parentId and parentType from the arguments and
 * loads the section through HcContentDao. It passes the content through
 * HcParseHelper.replaceLinks, takes the title from the heading or subheading row, wraps the
 * content in an HTML page and loads it with external storage as the base URL. The section field
 * and the inflated view are shared with toggleFavorite, which writes the flag back through the
 * DAO. The note and close buttons swap fragments in the parent fragment's child manager and push a
 * back-stack entry.
 */
package com.ixlador.fragment.home;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixlador.AppPrefs;
import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.fragment.DetailEmptyFragment;
import com.ixlador.fragment.base.BaseDetailFragment;
import com.ixlador.parsing.HcParseHelper;
import com.ixlador.util.MbWebViewClient;

public class DetailContentFragment extends BaseDetailFragment {

    /**
     * Set in onCreateView before any listener is attached; toggleFavorite and the note button read
     * and change this same object.
     */
    HcContent section;
    private View view;

    /**
     * Shown by setupScreenview in onResume. It keeps this default when both arguments are 1;
     * otherwise it becomes the heading or subheading title.
     */
    String title = "MediManual";
    ImageButton faveButton;
    AppPrefs prefs;

    Toolbar mActionBarToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_detail_content, container, false);
        prefs = MediManualApplication.getPrefsInstance(getContext());

        // With no arguments, or with a key missing, the id and type fall back to 1.
        Bundle bundle = this.getArguments();
        int parentId = 1;
        int parentType = 1;

        if (bundle != null) {
            parentId = bundle.getInt("parentId", 1);
            parentType = bundle.getInt("parentType", 1);

        }

        HcContentDao secDao = new HcContentDao(getContext());

        // Fetched before the default check, so even the 1/1 pair causes a DAO query.
        section  = secDao.getContentForParent(parentId, parentType);

        // Everything below runs only when the pair differs from 1/1; parentId 1 with parentType 2
        // still enters. For 1/1 the layout is returned with no content loaded and no button
        // listeners.
        if (parentId != 1 || parentType != 1) {

            //trying to add hyperlinks
            section.setContent(HcParseHelper.replaceLinks(section.getContent(), getContext()));

            Log.d("DetailContentFragment", "section: "+section.getUniqueId());

            title = "";
            HcHeadingDao headDao = null;
            HcSubheadingDao subDao = null;
            // Type 1 reads the id as a heading row; any other type reads it as a subheading row.
            if (parentType == 1) {
                headDao = new HcHeadingDao(getContext());
                title = headDao.getRow(parentId).getTitle();
            } else {
                subDao = new HcSubheadingDao(getContext());
                title = subDao.getRow(parentId).getTitle();
            }

            // Looked up but not used further in this method.
            mActionBarToolbar = (Toolbar) view.findViewById(R.id.toolbar);

            WebView webView = (WebView) view.findViewById(R.id.content_web_view);

            webView.setWebViewClient(new MbWebViewClient(getActivity(), getActivity(), view.findViewById(R.id.spinner_layout)));

            // The default template adds 20px body padding and puts the section content between the
            // body tags as it stands; the title goes into the head unchanged.
            String content = "<html><head><title>" + title + "</title>" +
                    "<style> body { font-family: arial; padding: 20px; } #pdf_button { border: 1px outset blue; }</style>" +
                    "</head><body>" + section.getContent() + "</body></html>";

            // With CMS_ID "3", this template is the one that gets loaded. Its script swaps
            // each .imgContainer image for the URL in its "600-resize" variant. That needs jQuery
            // from code.jquery.com, so images stay at their original src without network access.
            if (BuildConfig.CMS_ID.equals("3")) {
                //swap images for their 600px resized variant
                content = "<html><head><title>" + title + "</title>" +
                        "<style> body { font-family: arial; } button { background-color: #4CAF50; border: none; color: white; padding: 15px 32px; " +
                        "text-align: center; text-decoration: none; display: inline-block; font-size: 16px; margin: 4px 2px; cursor: pointer; margin: auto;" +
                        " } button a { color: #FFF; text-decoration: none; }</style>" +
                        "<meta name=\"viewport\" content=\"width=320\"/>" +
                        "</head><body>" +
                        "<script type=\"text/javascript\" src=\"https://code.jquery.com/jquery-1.9.1.min.js\"></script>" +
                        "<script type=\"text/javascript\">" +
                        "$(document).ready(function(){" +
                        "$('.imgContainer').each(function(){" +
                        "var $this=$(this);" +
                        "var $img=$this.find('img');" +
                        "$variant=$this.find('.js-available-variants').find('[data-image-variant-name=\"600-resize\"]');" +
                        "var $variantImg=$variant.attr('data-image-url');" +
                        "$img.attr('src', $variantImg);" +
                        "});" +
                        "});" +
                        "</script>" +
                        section.getContent() + "</body></html>";
            }

            Log.d("DetailContentFragment", content);

            // Needed for the jQuery image swap in the CMS_ID "3" template, and set before the page
            // is loaded.
            webView.getSettings().setJavaScriptEnabled(true);
            // Relative URLs in the content resolve against external storage, where the files are
            // downloaded, as in ContentActivity. For example, src="user_uploads/app_5/a.png" loads
            // <storage>/user_uploads/app_5/a.png. The trailing slash makes the directory itself the
            // base.
            String fileDir = "file:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            Log.d("DetailContentFragment", fileDir);


            // The history URL is null, and the HTML is passed as a string rather than read from a
            // file.
            webView.loadDataWithBaseURL(fileDir, content, "text/html", "utf-8", null);

            faveButton = (ImageButton) view.findViewById(R.id.detail_fave_button);
            // Only a favorite value of 1 switches the icon to "on" here; for any other value the
            // layout's own drawable stays.
            if (section.getFavorite() == 1) {
                faveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tablet_fave_on, null));
            }
            faveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFavorite();

                }
            });

            // Passes the section's unique id under "contentId", the key DetailNoteFragment reads
            // to load the same row.
            ImageButton noteButton = (ImageButton) view.findViewById(R.id.detail_note_button);
            noteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("contentId", section.getUniqueId());

                    FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    DetailNoteFragment dv = new DetailNoteFragment();
                    dv.setArguments(bundle);

                    // If the parent's child manager already holds a fragment in home_detail_frag,
                    // the note replaces it there; otherwise it goes into book_detail_frag.
                    BaseDetailFragment detailfrag = (BaseDetailFragment) fragmentManager.findFragmentById(R.id.home_detail_frag);
                    if (detailfrag != null)
                        tx.replace(R.id.home_detail_frag, dv) ;
                    else
                        tx.replace(R.id.book_detail_frag, dv) ;
                    // The "note" entry lets back, or the note's save button with
                    // popBackStackImmediate, return to this content.
                    tx.addToBackStack("note");
                    tx.commit();

                }
            });

            ImageButton closeButton = (ImageButton) view.findViewById(R.id.detail_close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentManager fragmentManager = getParentFragment().getChildFragmentManager();
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    DetailEmptyFragment dv = new DetailEmptyFragment();
                    // Targets the pane that holds this fragment, the home or the book detail pane.
                    tx.replace(getId(), dv) ;
                    tx.addToBackStack("empty");
                    tx.commit();

                }
            });
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false leaves every menu item to other handlers.
        return false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so it uses the title chosen there.
        setupScreenview(title);

    }

    /**
     * Flips the flag: 1 becomes 0 and any other value becomes 1, so 0 gives 1 and 2 also gives 1.
     * It sets the matching icon and then saves the whole section row with updateRow. The button is
     * looked up again from the stored view instead of the field.
     */
    private void toggleFavorite() {
        int fave = section.getFavorite();
        ImageButton faveButton = (ImageButton) view.findViewById(R.id.detail_fave_button);
        if (fave == 1) {
            section.setFavorite(0);
            faveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tablet_fave_off, null));
        } else {
            section.setFavorite(1);
            faveButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tablet_fave_on, null));
        }

        HcContentDao sDao = new HcContentDao(getContext());

        sDao.updateRow(section);

    }

}
