/*
 * Checks that MbWebViewClient takes over each link it is handed and starts an intent for it. tel
 * and http links start dial and view intents directly, while sms, mailto and pdfal links arrive
 * wrapped in a chooser. Each test gets a freshly set-up activity and client, follows a URL, then
 * inspects the intent returned by nextStarted.
 */
package com.ixlador.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixlador.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Links inside content each start the matching intent. */
@RunWith(RobolectricTestRunner.class)
public class MbWebViewClientTest extends AppTest {

    private Activity activity;
    private MbWebViewClient client;

    @Before
    public void openPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = new MbWebViewClient(activity, activity, new View(activity));
    }

    private Intent follow(String url) {
        // A true result means the client handled the URL itself instead of letting the WebView
        // load it; the test fails here before any intent is read.
        assertTrue(client.shouldOverrideUrlLoading(new WebView(activity), url));
        return nextStarted(activity);
    }

    private static Intent chosen(Intent chooser) {
        // Unwrapping fails if the intent was started directly rather than through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachSchemeStartsItsIntent() {
        Intent dial = follow("tel:0123456");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456", dial.getDataString());

        Intent page = follow("http://www.example.org/a");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.example.org/a", page.getDataString());

        Intent sms = chosen(follow("sms:+441632960777"));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+441632960777", sms.getData().getSchemeSpecificPart());

        Intent mail = chosen(follow("mailto:doc@example.org"));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("doc@example.org", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void aDownloadedPdfOpensThroughTheFileProvider() {
        // The pdfal link must come back as a content URI that keeps the path after the scheme.
        Intent pdf = chosen(follow("pdfal://user_uploads/app_5/guide.pdf"));
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals("content", pdf.getData().getScheme());
        assertTrue(pdf.getData().getPath(), pdf.getData().getPath().endsWith("/user_uploads/app_5/guide.pdf"));
        // Masking tests only the read-grant bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, pdf.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
