/*
 * Static network helpers: a connectivity check through ConnectivityManager, a Last-Modified lookup
 * for a URL, and extraction of a file name from a URL. The download tasks use getFilenameFromUrl
 * to name their saved files.
 */
package com.ixlador.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("ALL")
public class HcNetworkUtil {

    /**
     * Assumes network connectivity permission is granted ({@link android.Manifest.permission#ACCESS_NETWORK_STATE})
     *
     * @param context
     * @return whether there is currently an internet connection
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    public static long getLastModifiedDate(String url) {
        // setFollowRedirects is static, so this turns off redirects for every HttpURLConnection in
        // the process, not just this one.
        HttpURLConnection.setFollowRedirects(false);
        // -1 is returned when the connection fails; getLastModified itself gives 0 when the server
        // sends no Last-Modified header.
        long time = -1;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL( url ).openConnection();
            // Reading the header makes the connection send the request, so this makes a network
            // call and must not run on the UI thread.
            time = con.getLastModified();
            con.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static String getFilenameFromUrl(@NonNull String urlString) {
        String[] s = urlString.split("/");
        // String.split drops trailing empty parts, so "a/b/c.pdf" gives "c.pdf" and "a/b/" gives
        // "b".
        return s[s.length-1];
    }
}
