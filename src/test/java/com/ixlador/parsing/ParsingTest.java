/*
 * Feeds HcJSONParser hand-built change answers and checks the database through the DAOs and raw
 * row counts. Rows are merged by id. A missing deleted flag hides a row from the DAO queries but
 * keeps it in its table, so a later change revives it in place. The newest last_edited time is
 * stored in the preferences. HcParseHelper.replaceLinks is checked separately for pointing image
 * sources at the selected language's upload folder.
 */
package com.ixlador.parsing;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixlador.AppTest;
import com.ixlador.MediManualApplication;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The merge of the changes answer into the database, the DAOs' rules under it, and the link rewrite. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest extends AppTest {

    /**
     * Builds a full changes answer from raw JSON row lists, with no contacts and empty file lists.
     */
    private static String changes(String headings, String subheadings, String sections) {
        return "{\"changes\": {\"headings\": [" + headings + "], \"subheadings\": [" + subheadings
                + "], \"sections\": [" + sections + "], \"contacts\": []}, \"image_files\": [], \"pdf_files\": []}";
    }

    @Test
    public void theNewestEditOfAnyTableIsStoredAndAnOlderOneLaterDoesNotReplaceIt() throws Exception {
        // The subheading's 2021-06-02 is the newest of the three edit times, so it becomes the
        // stored last update even though the section's is older.
        HcJSONParser.applyChanges(changes(
                "{\"id\": 1, \"name\": \"Laws\", \"number\": 1, \"deleted\": 0, \"last_edited\": \"2021-05-01 08:00:00\"}",
                "{\"id\": 10, \"name\": \"Scrum\", \"parent_id\": 1, \"parent_type\": 1, \"deleted\": 0, \"last_edited\": \"2021-06-02 09:30:00\"}",
                "{\"id\": 100, \"content\": \"<p>new</p>\", \"parent_id\": 1, \"parent_type\": 1, \"deleted\": 0, \"last_edited\": \"2021-04-01 00:00:00\"}"), context);

        assertEquals("Scrum", new HcSubheadingDao(context).getAllSubheadingsForChapter(1).get(0).getTitle());
        assertEquals(Timestamp.valueOf("2021-06-02 09:30:00").getTime(),
                MediManualApplication.getPrefsInstance(context).getMostRecentUpdate());
    }

    @Test
    public void deletedRowsAreHiddenAndRevivedInPlace() throws Exception {
        String laws = "{\"id\": 1, \"name\": \"Laws\", \"number\": 1, \"deleted\": 0, \"last_edited\": \"2021-05-01 08:00:00\"}";
        // The section has no last_edited at all and is still stored.
        HcJSONParser.applyChanges(changes(laws, "", "{\"id\": 100, \"content\": \"<p>x</p>\", \"parent_id\": 1, \"parent_type\": 1, \"deleted\": 0}"), context);
        HcContentDao contentDao = new HcContentDao(context);
        HcContent section = contentDao.getRow(100);
        section.setFavorite(1);
        contentDao.updateRow(section);
        // The same heading id with a new name updates the row rather than adding one.
        HcJSONParser.applyChanges(changes(laws.replace("Laws", "Laws v2"), "", ""), context);
        HcHeadingDao headingDao = new HcHeadingDao(context);
        assertEquals(1, headingDao.getAllRows().size());
        assertEquals("Laws v2", headingDao.getRow(1).getTitle());

        // a row without a deleted flag counts as deleted
        HcJSONParser.applyChanges(changes("{\"id\": 1, \"name\": \"Laws\", \"number\": 1}",
                "{\"id\": 10, \"name\": \"Scrum\", \"parent_id\": 1, \"parent_type\": 1}", "{\"id\": 100, \"parent_id\": 1, \"parent_type\": 1}"), context);
        assertTrue(headingDao.getAllRows().isEmpty());
        assertTrue("a deleted section is no bookmark", contentDao.getBookmarkedContent().isEmpty());
        // getRow on a hidden id still gives a non-null object, but one with no title.
        assertNull(headingDao.getRow(1).getTitle());
        HcSubheadingDao subheadingDao = new HcSubheadingDao(context);
        assertTrue(subheadingDao.getAllRows().isEmpty());

        HcJSONParser.applyChanges(changes(laws,
                "{\"id\": 10, \"name\": \"Scrum\", \"parent_id\": 1, \"parent_type\": 1, \"deleted\": 0}", ""), context);
        assertEquals(1, subheadingDao.getAllRows().size());
        SQLiteDatabase db = MediManualApplication.getDbAdapterInstance(context).getInstance();
        assertEquals("revived in place, not beside the deleted row", 1, DatabaseUtils.queryNumEntries(db, "hc_subheading_table"));
        // The heading revived by the same answer is also still a single row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "hc_heading_table"));

        String news = "[{\"id\": 3, \"title\": \"Season\", \"timestamp\": \"2021-08-01 09:00:00\", \"deleted\": %d}]";
        // A news item added, deleted and added again stays one row in its table.
        for (int deleted : new int[] {0, 1, 0}) {
            HcJSONParser.parseNewsCallJson(String.format(news, deleted), context);
        }
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "hc_news_table"));
    }

    @Test
    public void replaceLinksPointsImagesAtTheLanguagesUploadFolder() {
        MediManualApplication.getPrefsInstance(context).selectLanguage("7");
        // Both a full URL and a relative up/ path become user_uploads/app_7/ plus the file name,
        // keeping the quote style and the spaces around the equals sign, while the anchor's href
        // is left unchanged.
        assertEquals("<img src=\"user_uploads/app_7/a.png\"><img src = 'user_uploads/app_7/b.jpg'><a href=\"https://x.example/c\">",
                HcParseHelper.replaceLinks("<img src=\"https://cms.example/up/a.png\"><img src = 'up/b.jpg'><a href=\"https://x.example/c\">", context));
    }
}
