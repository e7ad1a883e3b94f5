/*
 * Wraps one private SharedPreferences file with typed getters and setters for the selected
 * language, user type, access code and expiry, app version and a per-language last-update time.
 * Every setter writes through the single shared editor and commits at once. The update-time
 * methods read the selected language on each call to choose their key. Access checks combine the
 * build's CMS_ID with the stored expiry, and reading the access code can itself write a code and
 * an expiry.
 */
package com.ixlador;

import android.content.Context;
import android.content.SharedPreferences;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";
    /**
     * Created once in the constructor and reused by all setters, each of which commits
     * immediately.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private static final String LANGUAGE_KEY = "language";
    private static final String USER_TYPE_KEY = "userType";
    private static final String ACC_CODE_KEY = "accCode";
    private static final String ACC_EXPIRY_KEY = "accExpiry";
    private static final String MOST_RECENT_UPDATE_KEY = "mostRecentUpdate";
    /**
     * Holds the same key string as MOST_RECENT_UPDATE_KEY, so English and any unrecognised
     * language read and write one shared value.
     */
    private static final String ENGLISH_MOST_RECENT_UPDATE_KEY = "mostRecentUpdate";
    private static final String FRENCH_MOST_RECENT_UPDATE_KEY = "mostRecentFrenchUpdate";
    private static final String SPANISH_MOST_RECENT_UPDATE_KEY = "mostRecentSpanishUpdate";
    private static final String APP_VERSION_KEY = "appVersion";

    public AppPrefs(Context context){
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
        editor = prefs.edit();
    }

    public String getAppId(){
        return "1";
    }

    public void setMostRecentUpdate(Timestamp currentTime){
        editor.putLong(languageTimeKey(), currentTime.getTime());
        editor.commit();
    }

    public long getMostRecentUpdate(){
        // Default when nothing is stored for the current language's key: a fixed timestamp far
        // before the Unix epoch, which gives a negative millisecond count.
        Timestamp t = Timestamp.valueOf("1900-01-01 01:01:01.000000000");
        long dateInMillis = t.getTime();
        return prefs.getLong(languageTimeKey(), dateInMillis);
    }

    /**
     * Maps the selected language id to its update-time key; for example, id "6" gives
     * "mostRecentFrenchUpdate", while "5" and unknown ids both give "mostRecentUpdate".
     */
    private String languageTimeKey(){
        String langKey;
        String langID = getSelectedLanguage();
        switch(langID){
            case "5":
                langKey = ENGLISH_MOST_RECENT_UPDATE_KEY;
                break;
            case "6":
                langKey = FRENCH_MOST_RECENT_UPDATE_KEY;
                break;
            case "7":
                langKey = SPANISH_MOST_RECENT_UPDATE_KEY;
                break;
            default:
                langKey = MOST_RECENT_UPDATE_KEY;
        }
        return langKey;
    }

    public int getAppVersion(){
        return prefs.getInt(APP_VERSION_KEY, 0);
    }

    public void setAppVersion(int vers){
        editor.putInt(APP_VERSION_KEY, vers);
        editor.commit();
    }

    public int getUType(){
        return prefs.getInt(USER_TYPE_KEY,0);
    }

    public void setUType(int u){
        editor.putInt(USER_TYPE_KEY, u);
        editor.commit();
    }

    public long getAccExpiry(){
        return prefs.getLong(ACC_EXPIRY_KEY, 0);
    }

    public void setAccExpiry(long ed){
        editor.putLong(ACC_EXPIRY_KEY, ed);
        editor.commit();
    }

    public boolean getHasAccess(){
        boolean hasAccess = true;
        // Builds with CMS_ID "3" always get access. Other builds compare the current time in
        // seconds with the stored expiry and allow access only while the current time is strictly
        // earlier, so an unset expiry of 0 denies access.
        if(!BuildConfig.CMS_ID.equals("3")){
            long currentTime = System.currentTimeMillis() / 1000L;
            long expTime = getAccExpiry();
            Date expTime2 = new Date(expTime);
            if (currentTime < expTime) {
                // Valid
                hasAccess = true;
            } else {
                hasAccess = false;
            }
        }
        return hasAccess;
    }

    public String getAccessCode(){
        String accCode = prefs.getString(ACC_CODE_KEY, "missing");
        if(accCode.equals("missing")){
            // With no stored code and no expiry, an empty code is returned and nothing is written.
            if(getAccExpiry()==0){
                accCode = "";
            } else {
                accCode="apgar";
                setAccessCode(accCode);
                Calendar c = Calendar.getInstance();
                // Calendar months are zero-based, hence 6 - 1; seconds and milliseconds keep their
                // values from getInstance().
                c.set(2016, 6 - 1, 30, 11, 59);
                long expiryLong = c.getTimeInMillis() ;
                setAccExpiry(expiryLong);
            }
        }
        return accCode;
    }

    public void setAccessCode(String ac){
        editor.putString(ACC_CODE_KEY, ac);
        editor.commit();
    }

    public String getSelectedLanguage(){
        // Defaults to id "5", which languageTimeKey treats as English.
        return prefs.getString(LANGUAGE_KEY, "5");
    }

    public void selectLanguage(String lang){
        editor.putString(LANGUAGE_KEY, lang);
        editor.commit();
    }
}
