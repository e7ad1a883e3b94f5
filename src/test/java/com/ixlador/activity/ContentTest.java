/*
 * Each test opens ContentActivity on subheading 11, whose one content row 101 is stored by
 * storeSection. The tests check the page HTML, the fave menu item with its stored flag and the
 * bookmarks tab, and the note round trip through NoteActivity.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlador.AppTest;
import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a section in ContentActivity, bookmarking it and writing its note. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTest {

    @Before
    public void storeSection() {
        storeHeading(1, "Laws", 1);
        storeSubheading(11, "Lineout", 1, 1);
        // The image points at a remote uploads URL; the read test expects it rewritten to a local
        // path.
        storeContent(101, "<p>Throw straight.</p><img src=\"https://cms.example/uploads/lineout.png\">", 11, 2);
    }

    private static ContentActivity open() {
        // parentType 2 with parentId 11 asks for the content under subheading 11.
        Intent intent = new Intent().putExtra("parentId", 11).putExtra("parentType", 2);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        idle();
        return content;
    }

    private static int faveIcon(ContentActivity content) {
        Drawable icon = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_fave).getIcon();
        // Compares icons by the drawable resource they were created from, so the test can tell
        // fave_on from fave_off.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void readShowsTheSectionWithLocalImagesUnderTheParentsTitle() {
        ContentActivity content = open();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) content.findViewById(R.id.content_web_view)).getLastLoadDataWithBaseURL();
        // The base URL is the external storage root, so the relative src
        // user_uploads/app_5/lineout.png resolves to a file there; 5 is the language number that
        // fresh preferences give.
        assertEquals("file:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/", page.baseUrl);
        String html = page.data;
        assertTrue(html, html.contains("<p>Throw straight.</p><img src=\"user_uploads/app_5/lineout.png\">"));
        // The title comes from the parent subheading, not from the content row.
        assertEquals("Lineout", content.getSupportActionBar().getTitle());
    }

    @Test
    public void faveTogglesTheIconAndTheRowAndTheBookmarksTabOpensIt() {
        ContentActivity content = open();
        assertEquals(R.drawable.fave_off, faveIcon(content));
        shadowOf(content).clickMenuItem(R.id.action_fave);
        assertEquals(R.drawable.fave_on, faveIcon(content));
        // The toggle is written to the row at once: favorite goes from 0 to 1, and later back to
        // 0.
        assertEquals(1, new HcContentDao(context).getRow(101).getFavorite());

        MainActivity main = startMain(1);
        // replaceFirst drops the grid's first line of text, leaving only the bookmarked row's
        // title.
        assertEquals("Lineout\n", texts(main.findViewById(R.id.bookmark_grid_view)).replaceFirst("^.*\n", ""));
        clickRow(main.getWindow().getDecorView(), R.id.bookmark_grid_view, 0);
        Intent read = nextStarted(main);
        assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(11, read.getIntExtra("parentId", 0));

        // The first ContentActivity is still alive, so its menu can toggle the bookmark off after
        // MainActivity was opened.
        shadowOf(content).clickMenuItem(R.id.action_fave);
        assertEquals(R.drawable.fave_off, faveIcon(content));
        assertEquals(0, new HcContentDao(context).getRow(101).getFavorite());
    }

    @Test
    public void noteIsStoredOnPauseAndShownAgain() {
        ContentActivity content = open();
        shadowOf(content).clickMenuItem(R.id.action_note);
        Intent note = nextStarted(content);
        assertEquals(101, note.getIntExtra("contentId", 0));

        // The controller is kept so the test can drive pause itself.
        ActivityController<NoteActivity> first = Robolectric.buildActivity(NoteActivity.class, note).setup();
        ((EditText) first.get().findViewById(R.id.notes_edit_text)).setText("Check the mark");
        // Pausing is what writes the edited text into row 101's note.
        first.pause();
        assertEquals("Check the mark", new HcContentDao(context).getRow(101).getNote());

        // A second NoteActivity for the same contentId must fill its field from the stored note.
        NoteActivity again = Robolectric.buildActivity(NoteActivity.class, note).setup().get();
        assertEquals("Check the mark", ((EditText) again.findViewById(R.id.notes_edit_text)).getText().toString());
    }
}
