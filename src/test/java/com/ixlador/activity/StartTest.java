/*
 * Drives SplashActivity with the network off. With a heading and a contact already stored, it must
 * start MainActivity, whose home grid lists the heading and whose five tabs each load their
 * fragment. With nothing stored, it must stay put and show the no-network dialog.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;

import com.ixlador.AppTest;
import com.ixlador.R;
import com.ixlador.fragment.bookmarks.BookmarksFragment;
import com.ixlador.fragment.contacts.ContactsFragment;
import com.ixlador.fragment.home.HomeFragment;
import com.ixlador.fragment.links.LinksFragment;
import com.ixlador.fragment.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void offlineStartWithAStoredHeadingOpensMainAndItsFiveTabs() {
        storeHeading(1, "Laws of the Game", 1);
        storeContact(1, "Medical Office", "medical@example.org");
        goOffline();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        String home = texts(main.findViewById(R.id.heading_grid_view));
        // The heading number is shown as two digits, "01", on the line before the title.
        assertTrue(home, home.contains("01\nLaws of the Game"));

        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(R.id.tabhost);
        Class<?>[] tabs = {HomeFragment.class, BookmarksFragment.class, LinksFragment.class, ContactsFragment.class, SettingsFragment.class};
        // Walks the tabs from 4 down to 0, so every call moves off the previous tab and the loop
        // ends back on home; each idle runs the switch before the fragment class is checked.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tabHost.setCurrentTab(i);
            idle();
            assertEquals(tabs[i], main.getSupportFragmentManager().findFragmentById(R.id.tabcontent).getClass());
        }
    }

    @Test
    public void offlineStartWithNothingStoredShowsTheNoNetworkDialog() {
        goOffline();
        // idle() runs main-looper work left after setup, so a dialog posted there is showing
        // before the check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        // No next activity means the splash stayed open.
        assertNull(nextStarted(splash));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.error_no_network)));
    }
}
