/*
 * Detail-pane twin of LinkActivity: onCreateView inflates the same layout and points its WebView
 * at the "linkUrl" argument, and onResume reports the fixed title.
 */
package com.ixlador.fragment.links;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlador.R;
import com.ixlador.fragment.base.BaseDetailFragment;

/**
 * Shows the page of the "linkUrl" argument in the detail pane, as LinkActivity does on its own.
 */
public class DetailLinkFragment extends BaseDetailFragment {

    String title = "Link";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.activity_link, container, false);
        WebView webView = (WebView) view.findViewById(R.id.link_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The fragment must be created with an arguments Bundle; otherwise getArguments() returns
        // null and this line throws.
        webView.loadUrl(getArguments().getString("linkUrl"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupScreenview(title);
    }
}
