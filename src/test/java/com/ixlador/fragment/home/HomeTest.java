/*
 * Exercises the Home tab on the default phone layout, where the master pane fragment is swapped as
 * the user browses and a leaf opens ContentActivity. Headings lead to SubheadingFragment lists,
 * and back presses pop them one level at a time. The search action shows SearchFragment; its
 * search or done key replaces it with SearchResultsFragment, which lists the subheadings whose
 * title or content matches.
 */
package com.ixlador.fragment.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixlador.AppTest;
import com.ixlador.R;
import com.ixlador.activity.ContentActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.fragment.home.search.SearchFragment;
import com.ixlador.fragment.home.search.SearchResultsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home tab: the headings grid, browsing into subheadings and back, opening a leaf, and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Heading 1 has subheadings Scrum and Lineout, and Scrum has its own subheading Engagement.
     * Content 100 sits under Engagement, 101 under Lineout and 102 directly under heading 2.
     */
    @Before
    public void storeHandbook() {
        storeHeading(1, "Laws", 1);
        storeHeading(2, "Welfare", 2);
        storeSubheading(10, "Scrum", 1, 1);
        storeSubheading(11, "Lineout", 1, 1);
        storeSubheading(20, "Engagement", 10, 2);
        storeContent(100, "<p>Crouch, bind, set.</p>", 20, 2);
        storeContent(101, "<p>Throw straight.</p>", 11, 2);
        storeContent(102, "<p>Hydration matters.</p>", 2, 1);
    }

    private static Fragment master(MainActivity main) {
        return tabFragment(main).getChildFragmentManager().findFragmentById(R.id.home_master_frag);
    }

    @Test
    public void headingsGridShowsNumbersAndTitles() {
        MainActivity main = startMain(0);
        String grid = texts(main.findViewById(R.id.heading_grid_view));
        // Heading numbers are shown with two digits, each on the line before its title.
        assertTrue(grid, grid.contains("01\nLaws\n") && grid.contains("02\nWelfare\n"));
    }

    @Test
    public void browseIntoSubheadingsAndBackThenOpenALeaf() {
        MainActivity main = startMain(0);
        clickRow(main.getWindow().getDecorView(), R.id.heading_grid_view, 0);
        assertTrue(master(main) instanceof SubheadingFragment);
        assertEquals("Scrum\nLineout\n", texts(master(main).getView().findViewById(R.id.subheading_list_view)));

        clickRow(master(main).getView(), R.id.subheading_list_view, 0);
        // Scrum has a subheading of its own, so clicking it shows a deeper list in the same pane
        // instead of opening content.
        assertEquals("Engagement\n", texts(master(main).getView().findViewById(R.id.subheading_list_view)));

        main.onBackPressed();
        idle();
        assertEquals("Scrum\nLineout\n", texts(master(main).getView().findViewById(R.id.subheading_list_view)));
        main.onBackPressed();
        idle();
        assertTrue(master(main) instanceof HeadingsFragment);

        clickRow(main.getWindow().getDecorView(), R.id.heading_grid_view, 1);
        // Welfare has content directly under it, so the intent carries the heading's id 2 and
        // parent type 1.
        Intent read = nextStarted(main);
        assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("parentId", 0));
        assertEquals(1, read.getIntExtra("parentType", 0));
    }

    @Test
    public void searchListsTitleAndContentMatchesAndOpensOne() {
        MainActivity main = startMain(0);
        main.findViewById(R.id.action_search).performClick();
        idle();
        EditText input = (EditText) master(main).getView().findViewById(R.id.search_edit_text);

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue("empty text searches nothing", master(main) instanceof SearchFragment);

        input.setText("SCRUM");
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        assertTrue("only search and done search", master(main) instanceof SearchFragment);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertTrue(master(main) instanceof SearchResultsFragment);
        // The upper-case SCRUM finds the title Scrum, so matching ignores case.
        assertEquals("Scrum\n", texts(master(main).getView().findViewById(R.id.subheading_list_view)));

        main.onBackPressed();
        idle();
        // Going back rebuilds the search view, so the text field must be looked up again.
        input = (EditText) master(main).getView().findViewById(R.id.search_edit_text);
        input.setText("straight");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The word straight occurs only in content 101, so its parent subheading Lineout is
        // listed.
        assertEquals("Lineout\n", texts(master(main).getView().findViewById(R.id.subheading_list_view)));
        clickRow(master(main).getView(), R.id.subheading_list_view, 0);
        Intent read = nextStarted(main);
        assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
        // The result opens ContentActivity with the matched subheading's id as parentId.
        assertEquals(11, read.getIntExtra("parentId", 0));
    }
}
