/*
 * Drives MainActivity's Links, Contact and Languages tabs under Robolectric, using the AppTest
 * helpers to start a tab, read list texts, click rows and catch the next started intent. Links and
 * the contact terms card open LinkActivity with a URL. A contact's email asks for confirmation
 * before a mailto intent is sent. The French button stores the language, switches the database and
 * restarts through SplashActivity.
 */
package com.ixlador.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

import com.ixlador.AppTest;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.LinkActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Links, Contact and Languages tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {

    @Test
    public void linksListsTheTenLinksAndOpensOneInLinkActivity() {
        // Tab 2 is Links; its list holds ten links, the first titled Laws of the Game.
        MainActivity main = startMain(2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.links_list_view);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(list).startsWith("Laws of the Game\n"));

        assertMenuHasSearch(main);

        clickRow(list, R.id.links_list_view, 0);
        Intent link = nextStarted(main);
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        // The caught intent is replayed into a real LinkActivity to check that its WebView loads
        // the first link's URL.
        LinkActivity page = Robolectric.buildActivity(LinkActivity.class, link).setup().get();
        assertEquals("https://www.example.org/handbook/laws", shadowOf((WebView) page.findViewById(R.id.link_web_view)).getLastLoadedUrl());
    }

    /** The options menu that a menu key opens holds the tab's search item. */
    private static void assertMenuHasSearch(MainActivity main) {
        // onCreatePanelMenu fills a RoboMenu as a menu key would, so the tab's items can be read
        // without an action bar.
        Menu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(R.id.action_search, menu.getItem(0).getItemId());
    }

    @Test
    public void contactShowsTheFirstContactWhoseEmailOpensAMailAndTheTermsCard() {
        // The contact must be stored before the tab starts, so that row 0 is this contact and row
        // 1 is the terms card.
        storeContact(1, "Medical Office", "medical@example.org");
        MainActivity main = startMain(3);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.contact_list_view);
        assertTrue(texts(list).startsWith("Medical Office\nmedical@example.org\n"));

        // The email button only shows a confirmation dialog; the SENDTO intent, with the address
        // as the mailto part, is started only after its positive button and the pending
        // main-looper tasks run.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_email_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("medical@example.org", mail.getData().getSchemeSpecificPart());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rug_contact_terms).performClick();
        Intent terms = nextStarted(main);
        assertEquals(LinkActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(main.getString(R.string.link_url_8), terms.getStringExtra("linkUrl"));
    }

    @Test
    public void frenchIsStoredItsDatabaseOpenedAndTheAppRestarts() {
        MainActivity main = startMain(4);
        assertMenuHasSearch(main);
        main.findViewById(R.id.french_select_button).performClick();
        // The French button stores "6" as the selected language and reopens the database from
        // hcdb_fr.db before starting SplashActivity.
        assertEquals("6", MediManualApplication.getPrefsInstance(context).getSelectedLanguage());
        assertTrue(MediManualApplication.getDbAdapterInstance(context).getInstance().getPath().endsWith("/hcdb_fr.db"));
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
