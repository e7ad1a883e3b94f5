/*
 * Shows one event in a WebView. It reads the event row, rewrites the links in its description and
 * loads the description in a small HTML page titled with the event name and styled by
 * section_style.css. The toolbar title is always "Event".
 */
package com.ixlador.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;

import com.ixlador.AppPrefs;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.data.dao.HcEventDao;
import com.ixlador.data.dto.HcEvent;
import com.ixlador.parsing.HcParseHelper;
import com.ixlador.util.MbWebViewClient;

public class EventActivity extends BaseActivity {

    String title = "Event";
    AppPrefs prefs;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        // Defaults to event 1 when the extra is absent.
        int eventId = getIntent().getIntExtra("eventId", 1);
        HcEventDao eDao = new HcEventDao(getApplicationContext());
        HcEvent event = eDao.getRow(eventId);
        // Links are replaced before the HTML is assembled, so the page only contains the rewritten
        // markup.
        event.setDesc(HcParseHelper.replaceLinks(event.getDesc(), getApplicationContext()));

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(title);
        prefs = MediManualApplication.getPrefsInstance(getApplicationContext());
        WebView webView = (WebView) findViewById(R.id.event_web_view);

        webView.setWebViewClient(new MbWebViewClient(this, this, findViewById(R.id.event_spinner_layout)));

        // The stylesheet link is relative, so it resolves against the base URL passed to
        // loadDataWithBaseURL.
        String content = "<html><head><title>" + event.getName() + "</title><link rel=\"stylesheet\" type=\"text/css\" href=\"section_style.css\"></head><body>" + event.getDesc() + "</body></html>";

        webView.getSettings().setJavaScriptEnabled(true);

        // The base is the app's internal files directory, so section_style.css loads from
        // <filesDir>/section_style.css.
        String fileDir = "file:" + getFilesDir() + "/";
        webView.loadDataWithBaseURL(fileDir, content, "text/html", "utf-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupScreenview(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
