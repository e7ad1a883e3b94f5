/*
 * Runs one full start-up. It sets the language, waits for SplashActivity to ask for a permission
 * or move on, and grants storage permission if asked. It then opens MainActivity from the splash's
 * intent and prints the home grid, the downloaded files and a screenshot path.
 */
package com.ixlador;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.ixlador.activity.MainActivity;
import com.ixlador.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, against the CMS API at -Dhandbook.baseUrl (see the README); not
 * part of the normal test run. -Dhandbook.language picks 5 (English), 6 (French) or 7 (Spanish).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Stored before the splash is built, so the splash reads this language; without the
        // property it is 5.
        MediManualApplication.getPrefsInstance(context).selectLanguage(System.getProperty("handbook.language", "5"));
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash either asks for a permission or starts its next activity,
        // whichever happens first.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null || shadowOf(splash).peekNextStartedActivity() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            // the user taps Allow
            shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The result is delivered by calling the callback directly, as the system would after
            // the dialog.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // Taken rather than peeked, so this consumes the started intent; it must not be null, or
        // the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity started " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        System.out.println("Home tab shows:\n" + texts(main.findViewById(R.id.heading_grid_view)));
        // Gives the app's worker threads a second before the upload folder is listed.
        Thread.sleep(1000);
        // The folder name ends in the language number, e.g. user_uploads/app_6 for French.
        File uploads = new File(Environment.getExternalStorageDirectory(), "user_uploads/app_" + System.getProperty("handbook.language", "5"));
        System.out.println("Downloaded to " + uploads.getName() + ": " + Arrays.toString(uploads.list()));

        View window = main.getWindow().getDecorView();
        // Drawing the decor view into a bitmap needs the NATIVE graphics mode set on the class;
        // the target directory must exist, or the FileOutputStream throws.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
