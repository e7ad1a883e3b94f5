/*
 * Hosts the app's main tabbed screen. On creation it applies the user's stored language to the app
 * resources, then fills a FragmentTabHost with one of two five-tab sets, chosen by the build's
 * CMS_ID. Back presses go first to the child back stack of the fragment shown in the tab content
 * area, and only leave the activity once that stack is empty. refreshAllForLanguage applies the
 * language again and restarts the task from SplashActivity, so every screen is rebuilt in the new
 * locale.
 */
package com.ixlador.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixlador.AppPrefs;
import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.fragment.CalendarFragment;
import com.ixlador.fragment.NewsFragment;
import com.ixlador.fragment.bookmarks.BookmarksFragment;
import com.ixlador.fragment.bookmarks.MasterBookmarksFragment;
import com.ixlador.fragment.contacts.ContactsFragment;
import com.ixlador.fragment.home.HomeFragment;
import com.ixlador.fragment.links.LinksFragment;
import com.ixlador.fragment.settings.SettingsFragment;

import java.util.Locale;

public class MainActivity extends FragmentActivity {

    /**
     * Holds the tab host once onCreate has set it up; it stays null until then.
     */
    private FragmentTabHost mTabHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A fresh Configuration carries only the locale chosen below. The stored ID "5" maps to
        // English and "6" to French. "7" maps to Spanish through new Locale("es"), because Locale
        // has no Spanish constant. Any other ID falls back to English.
        Configuration langConfig = new Configuration();

        AppPrefs prefs = MediManualApplication.getPrefsInstance(this);
        String langID = prefs.getSelectedLanguage();

        switch (langID) {
            case "5": {
                langConfig.locale = Locale.ENGLISH;
                break;
            }
            case "6": {
                langConfig.locale = Locale.FRENCH;
                break;
            }
            case "7": {
                langConfig.locale = new Locale("es");
                break;
            }
            default: {
                langConfig.locale = Locale.ENGLISH;
                break;
            }
        }
        // This runs before setContentView so that the layouts and strings inflated below resolve
        // in the chosen language.
        getResources().updateConfiguration(langConfig, getResources().getDisplayMetrics());

        setContentView(R.layout.fragments_tabs);
        mTabHost = (FragmentTabHost)findViewById(R.id.tabhost);
        // setup has to come before any addTab. It ties the host to the support fragment manager
        // and makes R.id.tabcontent the container for each tab's fragment, the same id that
        // onBackPressed and TabChangeListener look up later.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);

        // Builds whose CMS_ID is "3" get home, bookmarks, links, contacts and a languages tab
        // backed by SettingsFragment. The string tag names each tab, and every fragment is created
        // with a null argument bundle.
        if(BuildConfig.CMS_ID.equals("3")) {
            View tabview1 = LayoutInflater.from(this).inflate(R.layout.tab_main, null);
            View tabview2 = LayoutInflater.from(this).inflate(R.layout.tab_bookmarks, null);
            View tabview3 = LayoutInflater.from(this).inflate(R.layout.tab_links, null);
            View tabview4 = LayoutInflater.from(this).inflate(R.layout.tab_contact_us, null);
            View tabview5 = LayoutInflater.from(this).inflate(R.layout.tab_languages, null);

            mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(tabview1), HomeFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("bookmarks").setIndicator(tabview2), BookmarksFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("links").setIndicator(tabview3), LinksFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("contacts").setIndicator(tabview4), ContactsFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("langs").setIndicator(tabview5), SettingsFragment.class, null);

        }
        else {
            // All other builds get home, calendar, news, bookmarks and contacts, each with its own
            // indicator layout.
            View tabview1 = LayoutInflater.from(this).inflate(R.layout.tab_home, null);
            View tabview2 = LayoutInflater.from(this).inflate(R.layout.tab_calendar, null);
            View tabview3 = LayoutInflater.from(this).inflate(R.layout.tab_news, null);
            View tabview4 = LayoutInflater.from(this).inflate(R.layout.tab_bookmarks, null);
            View tabview5 = LayoutInflater.from(this).inflate(R.layout.tab_contacts, null);

            mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator(tabview1), HomeFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("calendar").setIndicator(tabview2), CalendarFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator(tabview3), NewsFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("bookmarks").setIndicator(tabview4), BookmarksFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("contacts").setIndicator(tabview5), ContactsFragment.class, null);
        }

        mTabHost.setBackgroundColor(getResources().getColor(R.color.window_background));

        // Visits each indicator in the tab widget. The custom indicator views may not contain
        // android.R.id.title, so the lookup can return null, and those indicators are skipped.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
        {
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextSize(6);
                tv.setBackgroundColor(getResources().getColor(R.color.primary_color));
                tv.setTextColor(getResources().getColor(R.color.primary_color));
                tv.setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Looks up the title label in the current content view on every call. It is public so that
     * code holding this activity can change the label, and refreshAllForLanguage uses it after
     * switching locale.
     */
    public void setActTitle(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.title_label_main);
        titleTextView.setText(title);
    }

    /**
     * Lets the visible tab's fragment unwind its own nested navigation first. Example: a tab that
     * has pushed two child fragments has a count of 2. The first back press pops one, the second
     * pops the other, and the third reaches super and leaves the activity.
     */
    @Override
    public void onBackPressed() {

        Fragment mainFrag = getSupportFragmentManager().findFragmentById(R.id.tabcontent);
        FragmentManager fragMan = mainFrag.getChildFragmentManager();
        int count = fragMan.getBackStackEntryCount();

        if (count <= 0) {
            super.onBackPressed();

        }
        else {
            // The pop runs synchronously, so the back-stack count is already lower when the next
            // back press is checked.
            fragMan.popBackStackImmediate();
        }
    }

    /**
     * Repeats the locale mapping from onCreate. It then finishes this activity and starts
     * SplashActivity with CLEAR_TASK and NEW_TASK, which clear the task's existing activities so
     * that they are all recreated under the new locale.
     */
    public void refreshAllForLanguage() {

        Configuration langConfig = new Configuration();

        AppPrefs prefs = MediManualApplication.getPrefsInstance(this);
        String langID = prefs.getSelectedLanguage();

        switch (langID) {
            case "5": {
                langConfig.locale = Locale.ENGLISH;
                break;
            }
            case "6": {
                langConfig.locale = Locale.FRENCH;
                break;
            }
            case "7": {
                langConfig.locale = new Locale("es");
                break;
            }
            default: {
                langConfig.locale = Locale.ENGLISH;
                break;
            }
        }
        getResources().updateConfiguration(langConfig, getResources().getDisplayMetrics());
        // app_name is read after updateConfiguration, so the label shows the string in the newly
        // chosen language.
        setActTitle(getResources().getString(R.string.app_name));

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * On each tab change, it takes the fragment in R.id.tabcontent. When that is a
     * BookmarksFragment, it looks up the MasterBookmarksFragment at R.id.book_master_frag in that
     * fragment's child manager.
     */
    private class TabChangeListener implements TabHost.OnTabChangeListener {

        FragmentTabHost host;

        private TabChangeListener(FragmentTabHost tabHost) {
            host = tabHost;
        }

        @Override
        public void onTabChanged(String s) {

            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            if (frag instanceof BookmarksFragment) {
                BookmarksFragment bookFrag = (BookmarksFragment) frag;

                MasterBookmarksFragment mbFrag = (MasterBookmarksFragment) bookFrag.getChildFragmentManager().findFragmentById(R.id.book_master_frag);
            }
        }
    }
}
