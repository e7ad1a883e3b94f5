/*
 * Keeps process-wide singletons for the database adapter and the preferences. It creates the
 * adapter at startup with a context whose locale follows the stored language, and it rebuilds the
 * adapter when the language changes.
 */
package com.ixlador;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.ixlador.data.HcDbAdapter;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class MediManualApplication extends Application {
    private static HcDbAdapter adapter;
    private static AppPrefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        adapter = getDbAdapterInstance(this);
    }

    /**
     * Lazily creates the adapter; later calls return the same instance, whatever context they
     * pass.
     */
    public static HcDbAdapter getDbAdapterInstance(Context context) {
        if (adapter == null) {
            adapter = new HcDbAdapter(languageConfiguredContext(context));
        }
        return adapter;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (adapter != null){
            adapter.close();
        }
    }

    public static AppPrefs getPrefsInstance(Context context) {
        if (prefs == null) {
            // The preferences stay bound to the first context passed here.
            prefs = new AppPrefs(context);
        }
        return prefs;
    }

    public static Context languageConfiguredContext(Context context) {
        Configuration config = new Configuration();
        String langID = getPrefsInstance(context).getSelectedLanguage();
        switch(langID){
            case "5":
                config.locale = Locale.ENGLISH;
                break;
            case "6":
                config.locale = Locale.FRENCH;
                break;
            case "7":
                config.locale = new Locale("es");
                break;
            default:
                // Ids other than 5, 6 and 7 fall back to English.
                config.locale = Locale.ENGLISH;
        }
        return context.createConfigurationContext(config);
    }

    public static void languageChanged(Context context){
        // Closes the current adapter and clears the field so that getDbAdapterInstance builds a
        // new one under the newly selected language's locale.
        adapter.close();
        adapter = null;
        adapter = getDbAdapterInstance(context);
    }
}
