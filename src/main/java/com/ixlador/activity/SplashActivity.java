/*
 * Shows a splash screen while, when online, an HcChangesDownload task runs, and when offline goes
 * on only if the local heading table already has rows. finishedDownload keeps the downloaded JSON
 * and, on API 23 and above, asks for write-storage permission. Once the permission is settled, it
 * starts image and PDF downloads from URLs parsed out of that JSON. It then routes to
 * LoginActivity or MainActivity according to the stored access flag. leaveSplashReceiver delays
 * leaving so the splash stays up about three seconds from onCreate, and onResume leaves at once
 * when setFinished(true) has been called.
 */
package com.ixlador.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.ixlador.AppPrefs;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.network.HcChangesDownload;
import com.ixlador.network.HcDownloadImageAsync;
import com.ixlador.network.HcDownloadPDFAsync;
import com.ixlador.network.HcNetworkUtil;
import com.ixlador.parsing.HcJSONParser;
import com.ixlador.util.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final String TAG = "SplashActivity";
    private String title = "SplashActivity";
    /**
     * Set through setFinished; onResume checks it so that coming back to this screen moves
     * straight on instead of waiting again.
     */
    boolean finished = false;
    /**
     * Request code used by both permission request sites and matched in
     * onRequestPermissionsResult.
     */
    private int PERMISSIONS_CODE = 1574;
    /**
     * Filled by finishedDownload and read by getDownloads; it stays empty until a download has
     * finished.
     */
    String savedJson = "";

    private AppPrefs prefs;
    /**
     * Time in nanoseconds taken in onCreate, read by leaveSplashReceiver to work out how much of
     * the minimum splash time is left.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        prefs = MediManualApplication.getPrefsInstance(getApplicationContext());

        // Taken before the download starts, so the elapsed time counts the download as well.
        startTime = System.nanoTime();
        if (HcNetworkUtil.isOnline(this)) {
            Log.i(TAG, "Online");
            // The Handler is created here on the UI thread, so it is bound to the main looper.
            HcChangesDownload download = new HcChangesDownload(this, new Handler());
            download.execute(this);
        } else {
            Log.i(TAG, "Offline");
            // Without a network the app can still run from data saved earlier; if there is none,
            // the no-network message is shown instead.
            checkDbForRecords(getResources().getString(R.string.error_no_network));

        }
    }

    public void handleDataDownloaded() {
    }

    private BroadcastReceiver leaveSplashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "leaveSplashReceiver.onReceive()");
            if (intent != null) {
                // A missing "success" extra counts as success because the default is true.
                final boolean success = intent.getBooleanExtra("success", true);
                if (success) {
                    long endTime = System.nanoTime();
                    long lengthOfSplashHandled = TimeUnit.MILLISECONDS.convert((endTime - startTime), TimeUnit.NANOSECONDS);
                    final long SPLASH_LENGTH = 3 * 1000;
                    // Example: 1200 ms since onCreate gives remaining = 3000 - 1200 = 1800 ms,
                    // while 4000 ms gives 0, so the screen leaves at once.
                    long remaining = lengthOfSplashHandled >= SPLASH_LENGTH ? 0 : (SPLASH_LENGTH - lengthOfSplashHandled);
                    Log.i(TAG, "leaving splash in " + remaining + " millis");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leaveSplashScreen();
                        }
                    }, remaining);

                } else {
                    // When the download failed, the screen behaves as if offline: it goes on with
                    // stored records or shows the generic error.
                    checkDbForRecords(getResources().getString(R.string.error_unknown));
                }
            }
        }
    };

    /**
     * Opens LoginActivity when getHasAccess is false, otherwise MainActivity with "home" set to
     * true. It then finishes the splash, so Back does not return to it.
     */
    private void leaveSplashScreen() {
        prefs.getAccessCode();
        if (prefs.getHasAccess() == false) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("home", true);
            startActivity(mainIntent);
        }
        // Zero resource ids turn off the transition animation between the two screens.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Called with the downloaded JSON. Image and PDF downloads start only after write-storage
     * permission is in place; the splash is left here or in onRequestPermissionsResult.
     */
    public void finishedDownload(String json) {
        // have data so now check for permissions
        savedJson = json;

        // Below API 23 the permission is granted at install time, so downloads start directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission has already been accepted
                getDownloads();
                leaveSplashScreen();
            } else {
                // Permission needs to be granted
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Platform requests an explanation as to why the permission is required if the user has previously disallowed the permission
                    showExplanation();
                } else {
                    // Permission needs to be granted for the first time
                    ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_CODE);
                }
            }
        } else {
            getDownloads();
            leaveSplashScreen();
        }
    }

    /**
     * Builds the dialog on the main looper. Pressing OK dismisses it and asks for the permission
     * again, and the answer comes back through onRequestPermissionsResult.
     */
    private void showExplanation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog;

                String title = "Permission Needed";
                String message = "Handbook needs permission access files on your device. Without this permission you will be unable to view images or pdfs within the app.";

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(SplashActivity.this, permissions, PERMISSIONS_CODE);
                    }
                };

                alertDialog = new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", okListener).create();

                alertDialog.show();
            }
        });
    }

    /**
     * Parses the image and PDF URL lists from savedJson and starts one async task per URL. An
     * exception, for example from parsing, is only printed; tasks started before it keep running
     * and the rest are skipped.
     */
    public void getDownloads() {
        try {
            ArrayList<String> imagesUrls = HcJSONParser.getImageUrls(savedJson);
            ArrayList<String> pdfUrls = HcJSONParser.getPDFUrls(savedJson);

            for (int i = 0; i < imagesUrls.size(); i++) {
                new HcDownloadImageAsync(this, imagesUrls.get(i)).execute();
            }
            for (int i = 0; i < pdfUrls.size(); i++) {
                new HcDownloadPDFAsync(this, pdfUrls.get(i)).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grant results are empty when the request was interrupted
        if (requestCode == PERMISSIONS_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getDownloads();
            }
        }
        // Runs whatever the outcome, so a denial still leaves the splash; only the image and PDF
        // downloads are lost.
        leaveSplashScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (finished) {
            leaveSplashScreen();
        }
        setupScreenview(title);
    }

    /**
     * Goes on if the heading table has at least one row; otherwise the given message is shown in
     * an info dialog and the splash stays.
     */
    public void checkDbForRecords(String message) {
        HcHeadingDao chapterDao = new HcHeadingDao(getApplicationContext());
        ArrayList<HcHeading> chapterArray = chapterDao.getAllRows();
        if (chapterArray.size() > 0) {
            leaveSplashScreen();
        } else {
            DialogHelper.showAlertDialog(this, getString(R.string.dialog_title_info), message, true);
        }
    }

    /**
     * Lists the entries under the asset path raw/section_style.css and copies each listed name
     * from assets into the app's internal files directory. Each stream is closed in finally and
     * close errors are ignored, so one failed file does not stop the next.
     */
    private void copyStyle() {
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list("raw/section_style.css");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                File outFile = new File(getFilesDir(), filename);
                out = new FileOutputStream(outFile);
                copyFile(in, out);
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read so a
     * short last chunk is not padded. The caller owns and closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
