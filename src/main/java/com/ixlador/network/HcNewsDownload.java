/*
 * Background task that downloads news and shows it in a NewsFragment. The progress dialog is
 * opened in onPreExecute. The worker sends a fixed app id to the news URL and stores the reply
 * through HcJSONParser.parseNewsCallJson, then posts displayData through the Handler.
 * onPostExecute calls displayData once more and dismisses the dialog, so the fragment is redrawn
 * even when the download failed, using whatever data is already there.
 */
package com.ixlador.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ixlador.Config;
import com.ixlador.fragment.NewsFragment;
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

public class HcNewsDownload extends AsyncTask<Object, Object, Boolean> {

    private Context context;
    private ProgressDialog progressDialog;
    private Handler handler;
    public HcNewsDownload(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    OkHttpClient client;
    Response response;
    NewsFragment frag;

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

        // Execute must be called with the NewsFragment first; the field is used later by the
        // posted Runnable and by onPostExecute.
        frag = (NewsFragment) params[0];



        try {
            client = new OkHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("app_id", "3")
                    .build();
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Config.NEWS_URL)
                    .build();


            response = client.newCall(request).execute();

            String jsonData = response.body().string();

            // Parsing runs before the dialog is dismissed, so a JSONException skips the dismiss
            // here and leaves it to onPostExecute.
            HcJSONParser.parseNewsCallJson(jsonData, context);

            progressDialog.dismiss();

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    frag.displayData();

                }
            };
            // Hands the refresh to the Handler's thread, since view updates cannot run on this
            // worker thread.
            handler.post(myRunnable);

            Log.i("CHANGES", jsonData);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException or a JSONException; other runtime exceptions are not
        // caught.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Always called on the UI thread; after a successful run this is the second refresh.
        frag.displayData();
        progressDialog.dismiss();




    }
}
