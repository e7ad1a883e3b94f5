/*
 * Base class for the Robolectric tests. Its static block fixes the CMS base URL once per JVM,
 * freshApp clears the application's static state before each test, and the store helpers write
 * single rows through the real DAOs. The remaining helpers drive the main looper, start
 * MainActivity on a tab, and read or click views.
 */
package com.ixlador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlador.activity.MainActivity;
import com.ixlador.data.dao.HcContactDao;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dao.HcSubheadingDao;
import com.ixlador.data.dto.HcContact;
import com.ixlador.data.dto.HcContent;
import com.ixlador.data.dto.HcHeading;
import com.ixlador.data.dto.HcSubheading;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: a fresh database and preferences per test, and rows stored through the DAOs. */
public abstract class AppTest {

    protected Context context;

    /**
     * The port on this machine where tests serve the CMS API. Config reads its base URL once, so the
     * setting is made before any test, unless a run gives it.
     */
    protected static final int CMS_PORT;

    static {
        if (System.getProperty("handbook.baseUrl") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("handbook.baseUrl", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Read back from the property in both cases, so a URL given on the command line sets the
        // port too; a URL without a port yields -1.
        CMS_PORT = URI.create(System.getProperty("handbook.baseUrl")).getPort();
    }

    @Before
    public void freshApp() throws Exception {
        // The application keeps its database adapter and preferences in static fields, which outlive one test.
        for (String name : new String[] {"adapter", "prefs"}) {
            // Reflection is needed because the fields are not public; a static field is set with
            // null as the target object.
            Field field = MediManualApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    protected static final Timestamp EDITED = Timestamp.valueOf("2020-01-01 10:00:00");

    protected void storeHeading(int id, String title, int number) {
        HcHeading row = new HcHeading();
        row.setUniqueId(id);
        row.setTitle(title);
        row.setNumber(number);
        row.setLastEdited(EDITED);
        // singletonList is copied into a mutable ArrayList before going to the DAO's batch insert.
        new HcHeadingDao(context).batchInsertRows(new ArrayList<>(Collections.singletonList(row)));
    }

    protected void storeSubheading(int id, String title, int parentId, int parentType) {
        HcSubheading row = new HcSubheading();
        row.setUniqueId(id);
        row.setTitle(title);
        row.setNumber(id);
        row.setParentId(parentId);
        row.setParentType(parentType);
        row.setLastEdited(EDITED);
        new HcSubheadingDao(context).batchInsertRows(new ArrayList<>(Collections.singletonList(row)));
    }

    protected void storeContent(int id, String html, int parentId, int parentType) {
        HcContent row = new HcContent(id, html, 1, parentId, parentType, 0, EDITED, 0, "");
        new HcContentDao(context).batchInsertRows(new ArrayList<>(Collections.singletonList(row)));
    }

    protected void storeContact(int id, String name, String email) {
        HcContact row = new HcContact();
        row.setUniqueId(id);
        row.setName(name);
        row.setEmail(email);
        row.setPhone("");
        row.setLastEdited(EDITED);
        new HcContactDao(context).batchInsertRows(new ArrayList<>(Collections.singletonList(row)));
    }

    protected void goOffline() {
        // With no active network info, the app's connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, so a condition that never holds fails after
        // roughly ten seconds. idle() runs queued main-looper work each round, while the sleep
        // gives worker threads time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One more idle and check after the loop, so work posted in the last round runs before the
        // timeout error.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown in a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Walks the tree depth first, taking a view's own text before its children's; EditText and
        // Button extend TextView, so their text is collected too.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** MainActivity as SplashActivity opens it, on the given tab: 0 home, 1 bookmarks, 2 links, 3 contact, 4 languages. */
    protected static MainActivity startMain(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("home", true)).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(tab);
        // Runs the fragment transaction that the tab switch posts, so tabFragment and view lookups
        // see the new tab as soon as this returns.
        idle();
        return main;
    }

    protected static Fragment tabFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
    }

    protected static void clickRow(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // The row must already be laid out: findViewHolderForAdapterPosition returns null for a
        // position with no view, and the click then throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling after the click runs any work it posted before the caller checks what was
        // started.
        idle();
    }
}
