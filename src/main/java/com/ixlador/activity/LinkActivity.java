/*
 * Opens a web page full-screen: onCreate installs the toolbar and loads the intent's "linkUrl"
 * into the WebView, and onResume reports the fixed title.
 */
package com.ixlador.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlador.R;

/**
 * Shows the page of the "linkUrl" extra in a WebView under the toolbar.
 */
public class LinkActivity extends BaseActivity {

    String title = "Link";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);

        WebView webView = (WebView) findViewById(R.id.link_web_view);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("linkUrl"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the same for every page, so each visit reports "Link" whatever URL is
        // shown.
        setupScreenview(title);
    }
}
