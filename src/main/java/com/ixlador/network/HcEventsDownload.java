/*
 * Background task that loads events from the server and refreshes a CalendarFragment. A progress
 * dialog is shown first. The worker then posts a fixed app id to the events URL and hands the JSON
 * to HcJSONParser.parseEventsCallJson. On success it dismisses the dialog and posts displayData
 * through the Handler. onPostExecute calls displayData and dismisses again, so a successful run
 * refreshes the fragment twice and a failed run refreshes it once with what is already stored.
 */
package com.ixlador.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ixlador.Config;
import com.ixlador.fragment.CalendarFragment;
import com.ixlador.parsing.HcJSONParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Downloads from hc api.
 */

public class HcEventsDownload extends AsyncTask<Object, Object, Boolean> {

    private Context context;
    private ProgressDialog progressDialog;
    private Handler handler;
    public HcEventsDownload(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    OkHttpClient client;
    Response response;
    CalendarFragment frag;

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("News");
        progressDialog.setMessage("Getting news from server...");
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Log.i("test", "test");

        // The first execute argument must be a CalendarFragment; onPostExecute also relies on this
        // field being set.
        frag = (CalendarFragment) params[0];



        try {
            client = new OkHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("app_id", "3")
                    .build();
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Config.EVENTS_URL)
                    .build();


            // A blocking request, done synchronously because this is the worker thread.
            response = client.newCall(request).execute();

            String jsonData = response.body().string();

            HcJSONParser.parseEventsCallJson(jsonData, context);

            progressDialog.dismiss();

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    frag.displayData();

                }
            };
            // Runs displayData on the Handler's thread instead of the worker, which must not touch
            // views.
            handler.post(myRunnable);

            Log.i("CHANGES", jsonData);

            // Only IOException and JSONException lead to false; other exceptions leave
            // doInBackground uncaught.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the UI thread whatever the result, so the fragment redraws even after a failed
        // download.
        frag.displayData();
        // On failure this is the only dismiss; on success the dialog was already dismissed in
        // doInBackground.
        progressDialog.dismiss();
    }
}
