/*
 * Background task that fetches content changes since the last stored update and applies them
 * before the splash screen carries on. A progress dialog is shown on the UI thread, then the
 * worker posts the last update's date and time with an app id to the changes endpoint. The JSON
 * answer goes to HcJSONParser.applyChanges, and only after that to the SplashActivity passed as
 * the first execute argument. Any failure dismisses the dialog and hands the splash an error
 * message instead. The splash is told from the worker thread on both paths, so onPostExecute adds
 * nothing.
 */
package com.ixlador.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ixlador.Config;
import com.ixlador.AppPrefs;
import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.SplashActivity;
import com.ixlador.parsing.HcJSONParser;

import java.sql.Timestamp;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Downloads from hc api.
 */

public class HcChangesDownload extends AsyncTask<Object, Object, Boolean> {

    private Context context;
    private ProgressDialog progressDialog;
    private Handler handler;
    public HcChangesDownload(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    OkHttpClient client;
    Response response;
    SplashActivity splash;

    @Override
    protected void onPreExecute() {
        // Built in onPreExecute on the UI thread; doInBackground dismisses it on both the success
        // and the failure path.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.app_name));
        progressDialog.setMessage(context.getResources().getString(R.string.download_progress_dialog));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // The first execute argument must be a SplashActivity; the cast runs before the try, so a
        // wrong argument is not caught below.
        splash = (SplashActivity) params[0];

        try {
            client = new OkHttpClient();


            AppPrefs prefs = MediManualApplication.getPrefsInstance(context);
            Timestamp mruTst = new Timestamp(prefs.getMostRecentUpdate());
            // Timestamp.toString gives the form "yyyy-mm-dd hh:mm:ss.fffffffff". Splitting on the
            // space yields the date part, and splitting the time part on the dot drops the
            // fraction, so "hh:mm:ss.0" becomes "hh:mm:ss" and the server gets second precision.
            String[] splitStamp = mruTst.toString().split(" ");
            String date = splitStamp[0];
            String timePlus = splitStamp[1];
            String time = timePlus.split("\\.")[0];
            Log.i("CHANGEDOWNLOAD", "date: "+ date + ", time: "+time);

            // With CMS_ID "3", app_id is the selected language.
            String cmsID = BuildConfig.CMS_ID;
            if (cmsID.equals("3")){
                cmsID = prefs.getSelectedLanguage();
            }
            RequestBody formBody = new FormBody.Builder()
                    .add("last_date", date)
                    .add("last_time", time)
                    .add("app_id", cmsID)
                    .build();
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Config.CHANGES_URL)
                    .build();


            // A blocking call, allowed here because doInBackground runs off the UI thread.
            response = client.newCall(request).execute();

            String jsonData = response.body().string();

            // Changes are applied before the splash is told. Any exception here goes to the catch
            // below.
            HcJSONParser.applyChanges(jsonData, context);
            progressDialog.dismiss();
            splash.finishedDownload(jsonData);


            Log.i("CHANGES", jsonData);

        } catch (Exception e) {
            e.printStackTrace();
            // The splash goes on with stored data, as when offline, or says that the update failed.
            progressDialog.dismiss();
            splash.checkDbForRecords(context.getResources().getString(R.string.error_unknown));
            return false;
        }

        // Reached only when parsing, applying and the splash callback all finished without
        // throwing.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The result is not used, because the splash was already told inside doInBackground.
        super.onPostExecute(aBoolean);

    }
}
