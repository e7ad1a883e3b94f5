/*
 * Background task that saves a PDF from a URL under "user_uploads/app_<id>" on external storage,
 * skipping the network when a file with the same name already exists. The id is the build's CMS
 * id, or the selected language when that id is "3". The constructor creates the folder.
 * doInBackground builds the target path from the URL's last segment and, if needed, enqueues an
 * asynchronous OkHttp request whose callback streams the body into the file. Because the request
 * is only enqueued, the task ends before the PDF arrives, and onPostExecute just logs what it
 * finds.
 */
package com.ixlador.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixlador.BuildConfig;
import com.ixlador.MediManualApplication;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

public class HcDownloadPDFAsync extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * filename is filled in by doInBackground and used by onPostExecute to build the path it logs.
     */
    private String urlString, filename;

    public HcDownloadPDFAsync(@NonNull Context context, @NonNull String urlString) {
        this.urlString = urlString;


        this.context = context;

        // The folder must exist before the callback opens the file for writing; a failed mkdirs
        // here only shows up as a null return, which is dropped.
        dlFileDirectory();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Takes the text after the last "/", so a URL ending in "/docs/guide.pdf" is saved as
            // "guide.pdf".
            filename = HcNetworkUtil.getFilenameFromUrl(urlString);

            String cmsId = BuildConfig.CMS_ID;
            if (cmsId.equals("3")){
              cmsId = MediManualApplication.getPrefsInstance(context).getSelectedLanguage();
            }

            String dlLoc = Environment.getExternalStorageDirectory().getAbsolutePath()+"/user_uploads/app_"+cmsId+"/"+filename;
            final File file =   new File(dlLoc);


            // Any existing file with this name counts as done; nothing checks whether it is
            // complete or current.
            if (!file.exists()) {
                Log.i("PDFDownload", "file(" + filename + ")  does not already exist");


                // Throws MalformedURLException for an invalid address; that case is logged by the
                // outer catch and no request is made.
                URL url = new URL(urlString);

                Request request = new Request.Builder().url(url).build();
                OkHttpClient okHttpClient = new OkHttpClient();

                // The callback runs on an OkHttp worker thread after doInBackground has already
                // returned.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Handle the error
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        Log.e("in onResponse", response.message());



                        // An error answer is not the PDF; nothing is written, so a later start
                        // tries again.
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }

                        // Copies the full body into the file, then closes source, sink and body.
                        // A broken transfer leaves no file.
                        BufferedSource source = response.body().source();
                        Sink sink = Okio.sink(file);
                        try {
                            source.readAll( sink );
                        } catch (IOException e) {
                            file.delete();
                            // The incomplete file is deleted before the IOException is passed back
                            // to OkHttp.
                            throw e;
                        } finally {
                            // Closing in finally frees the source, the file sink and the body on
                            // every outcome.
                            source.close();
                            sink.close();

                            response.body().close();
                        }

                        Log.i("PDFDownload", "result - image ("+filename+") "+ ( file.exists() ? "exists" : " ??"));
                    }
                });






            }else {
                Log.i("PDFDownload", "file (" + filename + ")  already exists");
            }
        }  catch (MalformedURLException e) {
            Log.d("IMAGE", "MalformedURLException");
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Builds the same external folder path as doInBackground and creates it if absent; gives null
     * when creation fails, or the File otherwise.
     */
    private File dlFileDirectory() {

        Log.d("PDFDownload", Environment.getExternalStorageDirectory().getAbsolutePath());
        String cmsId = BuildConfig.CMS_ID;
        if (cmsId.equals("3")){
            cmsId = MediManualApplication.getPrefsInstance(context).getSelectedLanguage();
        }

        File dirs = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/user_uploads/app_"+cmsId+"/");

        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                dirs = null;
            }
        }

        return dirs;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Checks the internal files directory rather than the external download path, and may run
        // while the download is still in flight.
        final File file = new File(context.getFilesDir() + "/" + filename);
        if (file.exists()){
            Log.d("IMAGE", "exists");
        }else {
            Log.d("IMAGE", "does not exist");
        }
    }
}
