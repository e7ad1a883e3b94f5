/*
 * Runs the home, links, contact and bookmarks tabs on a 1024 by 768 dp screen, where each tab
 * fragment holds a master pane and a detail pane in its child fragment manager. Clicks in the
 * master pane replace the detail fragment instead of starting an activity. A leaf heading or a
 * bookmark shows DetailContentFragment, whose buttons save a favorite or a note and close back to
 * DetailEmptyFragment. Links and the terms card show DetailLinkFragment with a linkUrl argument.
 */
package com.ixlador.fragment;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlador.AppTest;
import com.ixlador.R;
import com.ixlador.activity.MainActivity;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.fragment.home.DetailContentFragment;
import com.ixlador.fragment.home.DetailNoteFragment;
import com.ixlador.fragment.links.DetailLinkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On large screens content, notes and links open in the detail pane beside the master pane. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class TwoPaneTest extends AppTest {

    /**
     * Heading 2 holds content 102 directly, with parent type 1. Heading 1 leads through subheading
     * 10 to subheading 20, with parent type 2, and that subheading holds content 100.
     */
    @Before
    public void storeHandbook() {
        storeHeading(1, "Laws", 1);
        storeHeading(2, "Welfare", 2);
        storeSubheading(10, "Scrum", 1, 1);
        storeSubheading(20, "Engagement", 10, 2);
        storeContent(100, "<p>Crouch, bind, set.</p>", 20, 2);
        storeContent(102, "<p>Hydration matters.</p>", 2, 1);
    }

    /**
     * Looks up the fragment in the given pane of the current tab fragment's child fragment
     * manager.
     */
    private static Fragment detail(MainActivity main, int paneId) {
        return tabFragment(main).getChildFragmentManager().findFragmentById(paneId);
    }

    @Test
    public void aLeafFillsTheDetailPaneWhoseButtonsBookmarkWriteANoteAndClose() {
        MainActivity main = startMain(0);
        assertTrue(detail(main, R.id.home_detail_frag) instanceof DetailEmptyFragment);
        // Grid row 1 is Welfare, whose content sits directly under it, so it opens content rather
        // than a subheading list.
        clickRow(main.getWindow().getDecorView(), R.id.heading_grid_view, 1);
        assertTrue(detail(main, R.id.home_detail_frag) instanceof DetailContentFragment);
        assertNotNull("the grid stays in the master pane", main.findViewById(R.id.heading_grid_view));
        // Content is loaded with the external storage root as its base URL. Relative image paths
        // such as user_uploads/app_7/a.png, as written by HcParseHelper.replaceLinks, therefore
        // resolve to the folders the downloads fill.
        assertEquals("file:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/", shadowOf(
                (WebView) main.findViewById(R.id.content_web_view)).getLastLoadDataWithBaseURL().baseUrl);

        main.findViewById(R.id.detail_fave_button).performClick();
        assertEquals(1, new HcContentDao(context).getRow(102).getFavorite());
        assertEquals(R.drawable.tablet_fave_on, shadowOf(((android.widget.ImageButton) main.findViewById(R.id.detail_fave_button)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.detail_note_button).performClick();
        // The fragment swap runs on the main looper, so idle() is needed before the pane can be
        // checked.
        idle();
        assertTrue(detail(main, R.id.home_detail_frag) instanceof DetailNoteFragment);
        ((EditText) main.findViewById(R.id.notes_edit_text)).setText("Drink often");
        main.findViewById(R.id.detail_save_button).performClick();
        idle();
        assertEquals("Drink often", new HcContentDao(context).getRow(102).getNote());
        assertTrue("save pops back to the content", detail(main, R.id.home_detail_frag) instanceof DetailContentFragment);

        main.findViewById(R.id.detail_close_button).performClick();
        idle();
        assertTrue(detail(main, R.id.home_detail_frag) instanceof DetailEmptyFragment);
    }

    @Test
    public void aDeeperSubheadingListPutsAHeaderBehindTheDetailPane() {
        MainActivity main = startMain(0);
        // The detail pane has no background while the headings grid shows; only going two levels
        // deep, to Laws and then Scrum, gives it one.
        assertNull(main.findViewById(R.id.home_detail_frag).getBackground());
        clickRow(main.getWindow().getDecorView(), R.id.heading_grid_view, 0);
        clickRow(main.getWindow().getDecorView(), R.id.subheading_list_view, 0);
        assertNotNull(main.findViewById(R.id.home_detail_frag).getBackground());
    }

    @Test
    public void aLinkAndTheTermsCardOpenInTheDetailPane() {
        MainActivity main = startMain(2);
        clickRow(main.getWindow().getDecorView(), R.id.links_list_view, 1);
        assertEquals("https://www.example.org/handbook/welfare", detail(main, R.id.links_detail_frag).getArguments().getString("linkUrl"));
        assertEquals("https://www.example.org/handbook/welfare", shadowOf((WebView) main.findViewById(R.id.link_web_view)).getLastLoadedUrl());

        // The contact is stored before the contact tab starts, so that row 1 of its list is the
        // terms card.
        storeContact(1, "Medical Office", "medical@example.org");
        main = startMain(3);
        assertTrue(detail(main, R.id.links_detail_frag) instanceof DetailEmptyFragment);
        ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.contact_list_view)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.rug_contact_terms).performClick();
        idle();
        assertTrue(detail(main, R.id.links_detail_frag) instanceof DetailLinkFragment);
        assertEquals(main.getString(R.string.link_url_8), detail(main, R.id.links_detail_frag).getArguments().getString("linkUrl"));
    }

    @Test
    public void aBookmarkOpensInTheBookmarksDetailPane() {
        // Content 100 is bookmarked through the DAO before the tab starts, so the bookmarks grid
        // lists it at row 0.
        HcContentDao contentDao = new HcContentDao(context);
        com.ixlador.data.dto.HcContent section = contentDao.getRow(100);
        section.setFavorite(1);
        contentDao.updateRow(section);

        MainActivity main = startMain(1);
        assertTrue(detail(main, R.id.book_detail_frag) instanceof DetailEmptyFragment);
        clickRow(main.getWindow().getDecorView(), R.id.bookmark_grid_view, 0);
        assertTrue(detail(main, R.id.book_detail_frag) instanceof DetailContentFragment);
        String html = shadowOf((WebView) main.findViewById(R.id.content_web_view)).getLastLoadDataWithBaseURL().data;
        // The page title comes from subheading 20, the parent of content 100.
        assertTrue(html, html.contains("<title>Engagement</title>") && html.contains("Crouch, bind, set."));

        main.findViewById(R.id.detail_close_button).performClick();
        idle();
        assertTrue(detail(main, R.id.book_detail_frag) instanceof DetailEmptyFragment);
    }
}
