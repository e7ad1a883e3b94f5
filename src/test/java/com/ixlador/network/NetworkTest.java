package com.ixlador.network;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixlador.AppTest;
import com.ixlador.MediManualApplication;
import com.ixlador.R;
import com.ixlador.activity.EventActivity;
import com.ixlador.activity.LoginActivity;
import com.ixlador.activity.MainActivity;
import com.ixlador.activity.NewsActivity;
import com.ixlador.activity.SplashActivity;
import com.ixlador.data.dao.HcContentDao;
import com.ixlador.data.dao.HcHeadingDao;
import com.ixlador.data.dto.HcContent;
import com.ixlador.fragment.CalendarFragment;
import com.ixlador.fragment.NewsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calls to the CMS API: sync and downloads at the start, the access code, the calendar and the news. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends AppTest {

    /**
     * Path prefix of every API endpoint; answers and posted() key on it plus the endpoint's file
     * name.
     */
    private static final String API = "/rugby_handbook/api/";
    private MockWebServer server;
    /**
     * Bodies to serve, keyed by request path; a concurrent map because the dispatcher reads it on
     * server threads while tests write it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Responses that override answers for a path, used to serve broken transfers.
     */
    private final Map<String, MockResponse> failures = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order, guarded by synchronizing on the list because the dispatcher
     * adds to it from server threads.
     */
    private final List<RecordedRequest> requests = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        server = new MockWebServer();
        // A failure set for a path wins over its answer, and a path with neither gets a 404
        // response.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String body = answers.get(request.getPath());
                if (failures.containsKey(request.getPath())) {
                    return failures.get(request.getPath());
                }
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), CMS_PORT);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the form body of the newest request to the endpoint, or null if it was never called;
     * searching from the end picks the second sync when the splash ran twice.
     */
    private String posted(String endpoint) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).getPath().equals(API + endpoint)) {
                    return requests.get(i).getBody().readUtf8();
                }
            }
        }
        return null;
    }

    /**
     * Serves a next_version.php answer with the given headings, sections and raw file-list JSON,
     * with empty subheadings and contacts.
     */
    private void answerChanges(String headings, String sections, String files) {
        answers.put(API + "next_version.php", "{\"changes\": {\"headings\": [" + headings + "], \"subheadings\": [], \"sections\": ["
                + sections + "], \"contacts\": []}, " + files + "}");
    }

    /**
     * Starts SplashActivity and waits until it has either asked for a permission or started the
     * next activity.
     */
    private SplashActivity syncedSplash() throws InterruptedException {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void syncStoresRowsKeepsNotesAndNextAsksOnlyForNewer() throws Exception {
        // The note and favorite are set locally before the sync, so the test can see that the
        // merge keeps them.
        storeContent(100, "<p>old</p>", 1, 1);
        HcContentDao contentDao = new HcContentDao(context);
        HcContent mine = contentDao.getRow(100);
        mine.setNote("my note");
        mine.setFavorite(1);
        contentDao.updateRow(mine);
        // With the permission already granted, the splash moves straight on to MainActivity
        // instead of asking.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerChanges("{\"id\": 1, \"name\": \"Laws\", \"number\": 1, \"deleted\": 0, \"last_edited\": \"2021-05-01 08:00:00\"}",
                "{\"id\": 100, \"content\": \"<p>new</p>\", \"parent_id\": 1, \"parent_type\": 1, \"deleted\": 0, \"last_edited\": \"2021-06-02 09:30:00\"}",
                "\"image_files\": [], \"pdf_files\": []");

        SplashActivity splash = syncedSplash();
        // Nothing has been synced yet, so the request carries the start date 1900-01-01 01:01:01,
        // with its colons form-encoded as %3A.
        assertEquals("last_date=1900-01-01&last_time=01%3A01%3A01&app_id=5", posted("next_version.php"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Laws", new HcHeadingDao(context).getRow(1).getTitle());
        HcContent merged = contentDao.getRow(100);
        assertEquals("<p>new</p>", merged.getContent());
        assertEquals("my note", merged.getNote());
        assertEquals(1, merged.getFavorite());
        // The stored last update is the newest last_edited among the synced rows, here the
        // section's.
        assertEquals(Timestamp.valueOf("2021-06-02 09:30:00").getTime(), MediManualApplication.getPrefsInstance(context).getMostRecentUpdate());

        syncedSplash();
        // The second start asks only for changes after that stored time.
        assertEquals("last_date=2021-06-02&last_time=09%3A30%3A00&app_id=5", posted("next_version.php"));
    }

    @Test
    public void allowingStorageDownloadsTheListedFilesForTheLanguage() throws Exception {
        MediManualApplication.getPrefsInstance(context).selectLanguage("6");
        String host = "127.0.0.1:" + CMS_PORT;
        // The file URLs carry host and port but no scheme.
        answerChanges("", "", "\"image_files\": [\"" + host + "/up/scrum.png\"], \"pdf_files\": [\"" + host + "/up/guide.pdf\"]");
        answers.put("/up/scrum.png", "png bytes");
        answers.put("/up/guide.pdf", "pdf bytes");

        SplashActivity splash = syncedSplash();
        // Without the permission the splash asks for WRITE_EXTERNAL_STORAGE; the test grants it
        // and replays the result the system would deliver.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        final File folder = new File(Environment.getExternalStorageDirectory(), "user_uploads/app_6");
        // The downloads finish after MainActivity starts, so the test waits until both files have
        // content in the language 6 folder.
        waitFor(() -> new File(folder, "scrum.png").length() > 0 && new File(folder, "guide.pdf").length() > 0);
        assertEquals("pdf bytes", new String(java.nio.file.Files.readAllBytes(new File(folder, "guide.pdf").toPath()), "UTF-8"));
    }

    @Test
    public void anErrorAnswerOrABrokenTransferLeavesNoFileSoTheNextStartFetchesItAgain() throws Exception {
        String host = "127.0.0.1:" + CMS_PORT;
        // gone.png has no answer and so gets a 404, while cut.pdf is cut off during its body by
        // the failure entry.
        answerChanges("", "", "\"image_files\": [\"" + host + "/up/gone.png\"], \"pdf_files\": [\"" + host + "/up/cut.pdf\"]");
        failures.put("/up/cut.pdf", new MockResponse().setBody("pdf bytes").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        syncedSplash();
        // OkHttp names its thread after the host while a queued call and its callback run.
        waitFor(() -> requests.size() == 3 && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        // No language was chosen, so files go to app_5, matching the app_id=5 that the sync sends
        // in that case.
        File folder = new File(Environment.getExternalStorageDirectory(), "user_uploads/app_5");
        assertFalse(new File(folder, "gone.png").exists());
        assertFalse(new File(folder, "cut.pdf").exists());
    }

    @Test
    public void anEmptyAccessCodeSendsNocodeAndTheRefusalShowsTheErrorDialog() throws Exception {
        answers.put(API + "get_access.php", "{\"user_type\": 0}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first Button found depth-first in the login layout submits the still empty field.
        find(login.getWindow().getDecorView(), Button.class).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // An empty code is sent as the word nocode.
        assertEquals("code_attempt=nocode&app_id=3", posted("get_access.php"));
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(login.getString(R.string.dialog_content_error)));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // an answer that can't be read is a refusal too
        final android.app.Dialog refusal = ShadowDialog.getLatestDialog();
        // With the answer removed the server returns a 404, and the wait looks for a new dialog
        // object rather than the earlier one.
        answers.remove(API + "get_access.php");
        login.login();
        waitFor(() -> ShadowDialog.getLatestDialog() != refusal && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFailedSyncWithNothingStoredSaysSoAndClosesTheProgressDialog() throws Exception {
        // No answers are set, so the sync gets a 404 and has no stored data to fall back on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(splash.getString(R.string.error_unknown)));
        // The first dialog shown is the progress dialog, which must be dismissed once the error
        // appears.
        assertFalse("the progress dialog is closed", ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    /**
     * Depth-first search that returns the view itself if it has the type, otherwise the first
     * match among its descendants, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Hosts the fragment in a bare FragmentActivity; commitNow builds its view at once, and the
     * wait lasts until the list exists and has an adapter.
     */
    private FragmentActivity show(Fragment fragment, final int listId) throws InterruptedException {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> host.findViewById(listId) != null && ((RecyclerView) host.findViewById(listId)).getAdapter() != null);
        return host;
    }

    /**
     * Reads the solid colour of the event_circle background, which must be a GradientDrawable.
     */
    private static int circleColour(RecyclerView list, int position) {
        View circle = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.event_circle);
        return ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void calendarAndNewsListWhatTheirEndpointsAnswerAndOpenAnItem() throws Exception {
        // The Cup final lies in the future and the Opening match in the past.
        answers.put(API + "fetch_events.php", "[{\"id\": 7, \"name\": \"Cup final\", \"time\": \"2031-05-31 16:30:00\", \"description\": \"<p>Stadium</p>\"},"
                + " {\"id\": 8, \"name\": \"Opening match\", \"time\": \"2021-08-14 15:00:00\", \"description\": \"\"}]");
        answers.put(API + "fetch_news.php", "[{\"id\": 3, \"title\": \"Season starts\", \"timestamp\": \"2021-08-01 09:00:00\", \"body\": \"<p>New laws.</p>\"}]");

        FragmentActivity calendar = show(new CalendarFragment(), R.id.calendar_list_view);
        assertEquals("app_id=3", posted("fetch_events.php"));
        String events = texts(calendar.findViewById(R.id.calendar_list_view));
        assertTrue(events, events.contains("Sat\n31\nMay\nCup final\n16:30\n") && events.contains("Opening match\n15:00\n"));
        RecyclerView list = (RecyclerView) calendar.findViewById(R.id.calendar_list_view);
        // Row 0 is the past Opening match and row 1 the Cup final, which is why clicking row 1
        // opens event 7.
        assertEquals("the past event is grey", calendar.getResources().getColor(R.color.light_grey), circleColour(list, 0));
        assertEquals(calendar.getResources().getColor(R.color.highlight_color), circleColour(list, 1));
        clickRow(list, R.id.calendar_list_view, 1);
        android.content.Intent event = nextStarted(calendar);
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(7, event.getIntExtra("eventId", 0));

        FragmentActivity news = show(new NewsFragment(), R.id.news_list_view);
        // Both list requests post only app_id=3.
        assertEquals("app_id=3", posted("fetch_news.php"));
        assertTrue(texts(news.findViewById(R.id.news_list_view)).startsWith("Season starts\n"));
        clickRow(news.getWindow().getDecorView(), R.id.news_list_view, 0);
        android.content.Intent item = nextStarted(news);
        assertEquals(NewsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(3, item.getIntExtra("newsId", 0));
    }
}
