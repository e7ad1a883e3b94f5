/*
 * Stores a heading, a two-level subheading chain and one content row, then searches for a word in
 * that content and follows the results and subheading screens to ContentActivity.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixlador.AppTest;
import com.ixlador.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The activity screens: SearchActivity to SearchResultsActivity, and SubheadingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest extends AppTest {

    @Test
    public void searchScreenListsMatchesAndSubheadingScreensOpenThem() {
        storeHeading(1, "Laws", 1);
        storeSubheading(10, "Scrum", 1, 1);
        // Subheading 20 sits under subheading 10 (parentType 2), and content 100 under 20, so the
        // search hit belongs to "Engagement".
        storeSubheading(20, "Engagement", 10, 2);
        storeContent(100, "<p>Crouch, bind, set.</p>", 20, 2);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_edit_text);
        input.setText("bind");
        // The search is triggered by the keyboard's search action, not by a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = nextStarted(search);
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());

        SearchResultsActivity list = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        // One match is expected: the title of the subheading that owns the matching content.
        assertEquals("Engagement\n", texts(list.findViewById(R.id.subheading_list_view)));
        clickRow(list.findViewById(R.id.subheading_list_view), R.id.subheading_list_view, 0);
        Intent read = nextStarted(list);
        assertEquals(ContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(20, read.getIntExtra("parentId", 0));

        // Opens the subheading screen for the children of subheading 10; row 0 is subheading 20,
        // and clicking it leads to ContentActivity.
        Intent parent = new Intent().putExtra("parentId", 10).putExtra("parentType", 2);
        SubheadingActivity subheadings = Robolectric.buildActivity(SubheadingActivity.class, parent).setup().get();
        clickRow(subheadings.findViewById(R.id.subheading_list_view), R.id.subheading_list_view, 0);
        assertEquals(ContentActivity.class.getName(), nextStarted(subheadings).getComponent().getClassName());
    }
}
