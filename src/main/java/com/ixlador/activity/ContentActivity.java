/*
 * Shows one content section in a WebView. It loads the section for a heading or subheading parent
 * from the database, rewrites its links, wraps it in an HTML page whose styling depends on CMS_ID
 * and titles the toolbar with the parent's title. On resume it re-reads the section by id so the
 * favorite flag and note match storage. The options menu either toggles the favorite, saving it at
 * once, or opens NoteActivity for the section. A nested WebViewClient sends tel, http(s), mailto
 * and pdfal links to other apps.
 */
package com.ixlador.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixlador.AppPrefs;
import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcSubheading;
import com.ixlador.parsing.HcParseHelper;
import com.ixlador.util.MbWebViewClient;

import java.io.File;

public class ContentActivity extends BaseActivity {
    Toolbar mActionBarToolbar;
    AppPrefs prefs;
    AppBarLayout mAppbarLayout;
    HcContent section;
    TextView makeNoteButton;
    private Menu menu;
    String title;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Both extras default to 1, so an intent without them shows the content under heading 1.
        int parentId = getIntent().getIntExtra("parentId", 1);
        int parentType = getIntent().getIntExtra("parentType", 1);

        HcContentDao secDao = new HcContentDao(getApplicationContext());
        section = secDao.getContentForParent(parentId,parentType);
        // Links are rewritten before the page is built, so the WebView only ever sees the replaced
        // markup.
        section.setContent(HcParseHelper.replaceLinks(section.getContent(), getApplicationContext()));
        Log.d("ContentActivity", "section: " + section.getUniqueId());

        title = "";
        // parentType 1 means the parent is a heading; any other value is looked up as a
        // subheading.
        if(parentType == 1) {
            HcHeadingDao cDao = new HcHeadingDao(getApplicationContext());
            HcHeading parent = cDao.getRow(parentId);
            title = parent.getTitle();
        } else {
            HcSubheadingDao subDao = new HcSubheadingDao(getApplicationContext());
            HcSubheading parent = subDao.getRow(parentId);
            title = parent.getTitle();
        }


        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        // The title is set only when an action bar is present.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        prefs = MediManualApplication.getPrefsInstance(getApplicationContext());
        WebView webView = (WebView) findViewById(R.id.content_web_view);

        webView.setWebViewClient(new MbWebViewClient(this, this, findViewById(R.id.spinner_layout)));
        String content = "";
        // This string leaves the head element open; the else branch below closes it, while the CMS
        // 3 branch replaces the whole string.
        String style = "<html><head><title>"+ title +"</title><style> body { " +
                "font-family: arial; } #pdf_button { border: " +
                "1px outset blue; }</style>";
        // For CMS 3 the head is complete and sets a fixed 320 px viewport. A jQuery script runs on
        // load and, for each .imgContainer, sets its img src to the data-image-url of the variant
        // named 600-resize.
        if(BuildConfig.CMS_ID.equals("3")){
            style = "<html>" +
                    "<head>" +
                    "<title>"+ title +"</title><style> body { " +
                    "font-family: arial; } " +
                    "button { background-color: #4CAF50; " +
                    "border: none; " +
                    "color: white; " +
                    "padding: 15px 32px; " +
                    "text-align: center; " +
                    "text-decoration: none; " +
                    "display: inline-block; font-size: 16px; " +
                    "margin: 4px 2px; cursor: pointer; margin: auto; } " +
                    "button a " +
                    "{ color: #FFF; " +
                    "text-decoration: none; }</style>" +
                    "<meta name=\"viewport\" content=\"width=320\"/>" +
                    "</head>";
            style += "<body>";
            style += "<script type=\"text/javascript\" src=\"https://code.jquery" +
                    ".com/jquery-1.9.1.min.js\"></script><script type=\"text/javascript\">" +
                    "$(document).ready(function(){" +
                    "$('.imgContainer').each(function(){" +
                    "var $this=$(this);" +
                    "var $img=$this.find('img');" +
                    "$variant=$this.find('.js-available-variants').find('[data-image-variant-name=\"600-resize\"]');" +
                    "var $variantImg=$variant.attr('data-image-url');" +
                    "$img.attr('src', $variantImg);" +
                    "});" +
                    "});" +
                    "</script>";
            // The CMS 3 string has already opened the body, so the content follows it directly.
            content = style + section.getContent() + "</body></html>";
        } else {
            content = style + "</head>" + "<body>" + section.getContent() + "</body></html>";
        }
        Log.d("ContentActivity", content);
        // Needed for the jQuery image script and for any scripts inside the content.
        webView.getSettings().setJavaScriptEnabled(true);
        // Relative URLs in the content resolve against the external storage root; for example,
        // src="a.png" becomes file:<root>/a.png.
        String fileDir = "file:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        Log.d("ContentActivity", fileDir);
        webView.loadDataWithBaseURL(fileDir, content, "text/html", "utf-8", null);

    }

    @Override
    protected void onResume() {

        // Only the id from the first load is kept; the row is re-read before super.onResume(), so
        // later code sees the stored state.
        int sectionId = this.section.getUniqueId();

        HcContentDao secDao = new HcContentDao(getApplicationContext());
        section = secDao.getRow(sectionId);
        // A missing note becomes an empty string, so later code can use it without a null check.
        if(section.getNote() == null){
            section.setNote("");
        }

        super.onResume();

        setupScreenview(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        this.menu = menu;
        // Item 0 is the favorite action. The fave_on icon is applied only when the stored flag is
        // 1; otherwise the icon from the menu resource stays.
        if(this.section.getFavorite() == 1) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fave_on));
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        boolean result = true;
        // Up/home acts like Back, and unknown ids return false so that other handlers can process
        // them.
        if(id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_fave) {
            toggleFavorite();
        } else if (id == R.id.action_note) {

            Intent intent = new Intent(getApplicationContext(), NoteActivity.class);
            // NoteActivity receives only the section's unique id.
            intent.putExtra("contentId", section.getUniqueId());
            startActivity(intent);

        } else {
            result = false;
        }

        return result;

    }

    /**
     * Flips the flag between 1 and 0, swaps the icon to match and writes the whole row. Any value
     * other than 1 counts as off and becomes 1. It uses the menu stored by onCreateOptionsMenu.
     */
    private void toggleFavorite() {

        int fave = section.getFavorite();
        if(fave == 1) {
            section.setFavorite(0);
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fave_off));
        } else {
            section.setFavorite(1);
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.fave_on));
        }

        HcContentDao sDao = new HcContentDao(getApplicationContext());
        sDao.updateRow(section);
    }

    /**
     * Routes link clicks to other apps and logs load errors; onPageFinished does nothing.
     */
    private class ContentClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.i("ERROR", "error:" + error.toString());
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            String lessProto;

            try {
                try {
                    System.out.println("url called:::" + url);
                    // Each handled scheme launches an activity, and returning true keeps the
                    // WebView from navigating itself.
                    if (url.startsWith("tel:")) {

                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse(url));
                        startActivity(intent);

                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        startActivity(intent);

                    } else if (url.startsWith("mailto:")) {
                        MailTo.parse(url);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);

                    } else if (url.startsWith("pdfal:")) {
                        // strip the "pdfal:" prefix and the trailing character
                        lessProto = url.substring(6, url.length() - 1);

                        File pdfFile = new File(lessProto);
                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        objIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The chooser asks the user to pick the PDF viewer each time.
                        Intent objIntentJob = Intent.createChooser(objIntent, "Open File");
                        startActivity(objIntentJob);
                    } else {
                        // Other schemes, such as file: links, are left for the WebView to load.
                        return false;
                    }
                } catch (ActivityNotFoundException e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for every handled scheme, even when no app could open the link or launching
            // threw, so the WebView stays on the current page.
            return true;
        }

    }

}
