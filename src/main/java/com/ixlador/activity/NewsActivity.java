/*
 * Shows one news item in a WebView. It reads the "newsId" extra, loads that row through HcNewsDao,
 * rewrites the links in its body with HcParseHelper.replaceLinks, and wraps the title and body in
 * an HTML page. The page loads with the app's files directory as its base URL, so the relative
 * stylesheet reference resolves against files stored there.
 */
package com.ixlador.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.WebView;

import com.ixlador.AppPrefs;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.data.dao.HcNewsDao;
import com.ixlador.data.dto.HcNews;
import com.ixlador.parsing.HcParseHelper;
import com.ixlador.util.MbWebViewClient;

public class NewsActivity extends BaseActivity {

	AppPrefs prefs;
	/**
	 * Fixed toolbar title, also passed to setupScreenview on every resume.
	 */
	String title = "News Item";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		// Falls back to row 1 when the launching intent carries no "newsId".
		int newsId = getIntent().getIntExtra("newsId",1);

        HcNewsDao niDao = new HcNewsDao(getApplicationContext());
        HcNews news = niDao.getRow(newsId);

        // Links are rewritten before the body is embedded in the page, so the WebView only ever
        // sees the rewritten markup.
        news.setBody(HcParseHelper.replaceLinks(news.getBody(),getApplicationContext()));

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(title);

        prefs = MediManualApplication.getPrefsInstance(getApplicationContext());
        WebView webView = (WebView)this.findViewById(R.id.news_web_view);

        // The client gets this activity twice and the spinner layout from activity_news.
        webView.setWebViewClient(new MbWebViewClient(this, this,
                findViewById(R.id.news_spinner_layout)));

        //wrap the news title and body in a styled html page
        String content =
                "<html><head>" +
                        "<title>" + (news.getTitle() == null ? "" : TextUtils.htmlEncode(news.getTitle())) + "</title>" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"section_style.css\">" +
                        "</head><body>" +
                        news.getBody() +
                        "</body></html>";

        // JavaScript is turned on before loading so that scripts in the body can run. The title
        // above is escaped with htmlEncode, and a null title becomes empty, while the body goes in
        // as raw HTML.
        webView.getSettings().setJavaScriptEnabled(true);
        // The trailing slash makes the base a directory, so href="section_style.css" resolves to
        // section_style.css inside getFilesDir().
        String fileDir = "file:" + this.getFilesDir() + "/";
        webView.loadDataWithBaseURL(fileDir, content, "text/html", "utf-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);
    }

}
