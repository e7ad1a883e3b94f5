/*
 * Routes links tapped in a WebView to other apps by URL prefix, and hides a loading view once a
 * page finishes. Phone, web, SMS and mail links start dial, view or send intents. pdfal: links map
 * to a file under external storage and open as a PDF through a chooser, using a file URI below
 * Android N and a FileProvider content URI from N on.
 */
package com.ixlador.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlador.R;

import java.io.File;

public class MbWebViewClient extends WebViewClient {
    private Activity activity;
    private Context context;
    private View spinner;

    public MbWebViewClient(Activity activity, Context context, View spinner) {
        this.activity = activity;
        this.context = context;
        this.spinner = spinner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The spinner is hidden on every page finish, whatever the URL.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        } else if (url.startsWith("http")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if (url.startsWith("sms")) {
            // The scheme-specific part of an sms link becomes the recipient, so "sms:123" gives
            // "123".
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", Uri.parse(url).getSchemeSpecificPart(), null));
            context.startActivity(Intent.createChooser(smsIntent, "Send"));
        } else if (url.startsWith("mailto")) {
            MailTo mt = MailTo.parse(url);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mt.getTo(), null));
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_intent_choose_title)));
        } else if (url.startsWith("pdfal:")) {
            String lessProto = url.substring(7, url.length());
            String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + lessProto;

            File file = new File(fullPath);

            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion < Build.VERSION_CODES.N) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.fromFile(file), "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                Intent chooserIntent = Intent.createChooser(target, "Open File");
                context.startActivity(chooserIntent);
            } else {
                // The authority string must match the provider declared in the app manifest, or
                // getUriForFile throws.
                Uri sharedFileUri = FileProvider.getUriForFile(context, "org.worldrugby.handbook.provider", file);
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.setDataAndType(sharedFileUri, "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(target, "Open File");
                context.startActivity(chooserIntent);
            }
        }
        // True is returned for every URL, matched or not, so the WebView never loads any link
        // itself.
        return true;
    }

}
