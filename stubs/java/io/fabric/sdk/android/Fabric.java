/*
 * Stand-in for the crash-reporting service's entry point, which no package registry serves. with()
 * starts nothing: the app runs without crash reports.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics kit) {
    }
}
