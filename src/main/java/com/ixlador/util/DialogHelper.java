/*
 * Builds the app's alert and confirmation dialogs. showAlertDialog posts its dialog to the main
 * looper and can finish the host activity on OK. The five contact methods each build an intent and
 * a question and pass both to confirm, which starts the intent only when the user presses OK.
 */
package com.ixlador.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The app's dialogs. Each contact dialog asks first; its positive button starts the dial, SMS or
 * e-mail intent.
 */
public class DialogHelper {

    /**
     * Shown on the main thread, since callers such as the login task run on a worker. With
     * finishOnClose the activity behind is finished when the dialog is closed.
     */
    public static void showAlertDialog(final Context context, final String title, final String message,
                                       final boolean finishOnClose) {
        // Posting to the main looper runs the builder on the UI thread whatever thread calls this;
        // the dialog appears on a later turn of the loop, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // finishOnClose has no effect when the context is not an Activity,
                                // such as an application context.
                                if (finishOnClose && context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        }).show();
            }
        });
    }

    public static void showEmailDialog(Context context, String email) {
        confirm(context, "Send an e-mail to " + email + "?",
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
    }

    public static void showCallPhoneDialog(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; placing the call is left to the
        // user.
        confirm(context, "Call " + phoneNumber + "?",
                new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)));
    }

    public static void showSMSPhoneDialog(Context context, String phoneNumber) {
        confirm(context, "Send a text to " + phoneNumber + "?",
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null)));
    }

    /**
     * Numbers are joined with ";" into one smsto recipient part, so ["111", "222"] gives 111;222.
     * An empty list gives the question "all 0 contacts" and an empty recipient part.
     */
    public static void showTextAllDialog(Context context, ArrayList<String> numbers) {
        confirm(context, "Send a text to all " + numbers.size() + " contacts?",
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", TextUtils.join(";", numbers), null)));
    }

    /**
     * Addresses are joined with "," instead, so two addresses a and b give the recipient part a,b.
     */
    public static void showEmailAllDialog(Context context, ArrayList<String> addresses) {
        confirm(context, "Send an e-mail to all " + addresses.size() + " contacts?",
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", TextUtils.join(",", addresses), null)));
    }

    /**
     * Cancel is given no listener, so pressing it only closes the dialog; the intent is started
     * only from the OK handler.
     */
    private static void confirm(final Context context, String message, final Intent intent) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
