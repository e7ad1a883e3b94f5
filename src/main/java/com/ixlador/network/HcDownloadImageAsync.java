/*
 * Background task that saves one image from a URL to shared external storage unless a file with
 * that name is already there. The constructor makes sure the folder "user_uploads/app_<id>"
 * exists, where the id is the build's CMS id or, for id "3", the selected language. doInBackground
 * derives the file name from the URL's last path segment and checks for the file. If it is
 * missing, the task enqueues an OkHttp call and returns at once, so the file is written later on
 * an OkHttp thread. onPostExecute only logs.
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

public class HcDownloadImageAsync extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * filename is set in doInBackground and read again in onPostExecute.
     */
    private String urlString, filename;

    public HcDownloadImageAsync(@NonNull Context context, @NonNull String urlString) {
        this.urlString = urlString;


        this.context = context;

        // Creates the folder before any download so that Okio.sink can open the file inside it;
        // the returned File is not kept.
        dlFileDirectory();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // A URL ending in "/images/pic.png" gives "pic.png", so two URLs with the same last
            // segment map to the same file.
            filename = HcNetworkUtil.getFilenameFromUrl(urlString);
            String cmsId = BuildConfig.CMS_ID;
            if (cmsId.equals("3")){
               cmsId = MediManualApplication.getPrefsInstance(context).getSelectedLanguage();
            }
            String dlLoc = Environment.getExternalStorageDirectory().getAbsolutePath()+"/user_uploads/app_"+cmsId+"/"+filename;
            final File file =   new File(dlLoc);
            // Only the presence of the file is checked, so a saved image is never fetched again
            // even if the server copy changes.
            if (!file.exists()) {
                Log.i("ImageDownload", "image (" + filename + ")  does not already exist");
                // A malformed URL throws here and is caught by the MalformedURLException handler
                // at the end of the method.
                URL url = new URL(urlString);
                Request request = new Request.Builder().url(url).build();
                OkHttpClient okHttpClient = new OkHttpClient();

                // enqueue runs the request on OkHttp's own threads; doInBackground does not wait
                // for it, so onPostExecute usually runs before the image is written.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Handle the error
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        Log.e("in onResponse", response.message());

                        // Same value as the filename field, computed again inside the callback.
                        String filename = HcNetworkUtil.getFilenameFromUrl(urlString);

                        // An error answer is not the image; nothing is written, so a later
                        // start tries again.
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }

                        // Streams the whole body into the file, replacing what is there, then
                        // releases the source, sink and body. A broken transfer leaves no file.
                        BufferedSource source = response.body().source();
                        Sink sink = Okio.sink(file);
                        try {
                            source.readAll( sink );
                        } catch (IOException e) {
                            file.delete();
                            // The partial file is removed first, then the error is rethrown to
                            // OkHttp.
                            throw e;
                        } finally {
                            // Runs on success and on failure, so the stream and the file handle
                            // are not left open.
                            source.close();
                            sink.close();

                            response.body().close();
                        }

                        Log.i("ImageDownload", "image ("+filename+") "+ ( file.exists() ? "exists" : " ??"));
                    }
                });
            }else {
                Log.i("ImageDownload", "image (" + filename + ")  already exists");
            }
        } catch (MalformedURLException e) {
            Log.d("IMAGE", "MalformedURLException");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the download folder, creating it with any missing parents; returns null only when
     * the folder is missing and mkdirs fails.
     */
    private File dlFileDirectory() {
        // Logs the internal files directory, not the external folder built below.
        Log.d("ImageDownload", context.getFilesDir().getAbsolutePath());
        String cmsId = BuildConfig.CMS_ID;
        if (cmsId.equals("3")){
            cmsId = MediManualApplication.getPrefsInstance(context).getSelectedLanguage();
        }
        String dlLoc = Environment.getExternalStorageDirectory().getAbsolutePath()+"/user_uploads/app_"+cmsId+"/";

        File dirs = new File(dlLoc);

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
        // Looks under the app's internal files directory. That is not the external path written
        // above, and the enqueued download may still be running.
        final File file = new File(context.getFilesDir() + "/" + filename);
        if (file.exists()){
            Log.d("IMAGE", "exists");
        }else {
            Log.d("IMAGE", "does not exist");
        }
    }
}
