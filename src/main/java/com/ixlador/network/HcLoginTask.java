/*
 * Background task that checks a login code with the server and reports the verdict to
 * LoginActivity. The constructor takes the code to check; execute must be given the LoginActivity
 * as its first argument. The worker posts the code and a fixed app id to the confirm-code URL and
 * lets HcJSONParser.parseLoginCallJson turn the answer into a Boolean. That Boolean goes to
 * receivedResponse. The task's own result only says whether the request and parsing completed,
 * while onPostExecute takes care of the progress dialog.
 */
package com.ixlador.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ixlador.Config;
import com.ixlador.activity.LoginActivity;
import com.ixlador.parsing.HcJSONParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Downloads from hc api.
 */

public class HcLoginTask extends AsyncTask<Object, Object, Boolean> {

    private Context context;
    private ProgressDialog progressDialog;
    private Handler handler;
    String codeAttempt;
    public HcLoginTask(Context context, Handler handler, String codeAttempt) {
        this.context = context;
        this.handler = handler;
        this.codeAttempt = codeAttempt;
    }


    OkHttpClient client;
    Response response;
    LoginActivity login;

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Handbook");
        progressDialog.setMessage("Retrieving guidelines...");
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Object... strings) {

        // The cast happens before the try, so an argument that is not a LoginActivity is not
        // turned into a false answer.
        login = (LoginActivity) strings[0];

        try {
            client = new OkHttpClient();


            RequestBody formBody = new FormBody.Builder()
                    .add("code_attempt", codeAttempt)
                    .add("app_id", "3")
                    .build();
            Request request = new Request.Builder()
                    .post(formBody)
                    .url(Config.CONFIRM_CODE_URL)
                    .build();


            response = client.newCall(request).execute();

            String jsonData = response.body().string();

            // ans is the server's verdict on the code, as interpreted by the parser.
            Boolean ans = HcJSONParser.parseLoginCallJson(jsonData, context);

            // Called on the worker thread. When the request or parsing throws, the catch below
            // answers false.
            login.receivedResponse(ans);

            // Dismissed only on success here; on failure onPostExecute is the only place the
            // dialog is closed.
            progressDialog.dismiss();

            Log.e("ANSWER","");


        } catch (Exception e) {
            e.printStackTrace();
            // A failed request or an unreadable answer is a refusal, so the user is told.
            login.receivedResponse(false);
            return false;
        }

        // true means the request and parsing finished, even when ans refused the code.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Any exception from dismissing the dialog is logged instead of escaping the UI-thread
        // callback.
        try{
            progressDialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
