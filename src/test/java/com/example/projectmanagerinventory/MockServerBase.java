/*
 * Runs each screen test against a local MockWebServer that answers by request path, and points
 * ApiClient at that server. request consumes recorded requests by path, idling the main looper so
 * Retrofit callbacks run and trigger later requests. waitFor polls a condition the same way, with
 * a bound of about five seconds. The setup sets the base URL before any activity is built, and the
 * teardown closes the dialog, the activity and the server.
 */
package com.example.projectmanagerinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import com.weiwangcn.betterspinner.library.BetterSpinner;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the screen tests: a MockWebServer answering by path ("[]" by default) and bounded waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class MockServerBase {
    protected final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher reads this map on the server's thread while tests write it on the test
     * thread, so it must be concurrent.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Requests taken from the server but not yet claimed by request. Only the test thread touches
     * this list.
     */
    private final List<RecordedRequest> others = new ArrayList<>();
    /**
     * Subclasses assign the activity they build here so that stopServer closes it.
     */
    protected ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path without its leading slash is the key. An unregistered path gets "[]",
                // which the screens read as an empty list. A registered answer is served to every
                // request on that path until it is replaced.
                return answers.getOrDefault(request.getPath().substring(1), new MockResponse().setBody("[]"));
            }
        });
        server.start();
        // This must happen before any activity is built, because ApiClient reads the property in
        // onCreate.
        System.setProperty("api.base.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        // Closes any loading dialog a test left open so it cannot carry into the next test.
        ProgressUtils.cancelLoading();
        if (controller != null) controller.close();
        server.shutdown();
        // Clears the property so later code falls back to the default URL instead of the stopped
        // server.
        System.clearProperty("api.base.url");
    }

    protected void answer(String path, String body) {
        answers.put(path, new MockResponse().setBody(body));
    }

    protected void answer(String path, MockResponse response) {
        answers.put(path, response);
    }

    /** The next request sent to path, keeping others for later calls, while answers reach the main looper; asserts its form body when one is given. */
    protected void request(String path, String form) throws Exception {
        // 500 rounds of at most 10 ms each. When nothing arrives, the test fails after about five
        // seconds.
        for (int i = 0; i < 500; i++) {
            RecordedRequest r = null;
            // Kept requests are searched first in arrival order, so a request that came early for
            // another path is still found.
            for (RecordedRequest kept : others) if (kept.getPath().equals("/" + path)) { r = kept; break; }
            if (r != null) {
                others.remove(r);
                if (form != null) assertEquals(form, r.getBody().readUtf8());
                return;
            }
            r = server.takeRequest(10, TimeUnit.MILLISECONDS);
            // The looper is idled only when nothing arrived. That delivers pending answers, whose
            // callbacks may send the next request.
            if (r == null) shadowOf(Looper.getMainLooper()).idle();
            else others.add(r);
        }
        throw new AssertionError("no request to " + path);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, and the assert below checks it once more
        // after the last idle.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Taps the spinner and picks the item at position from its list. */
    protected static void pick(BetterSpinner spinner, int position) {
        // The click opens the dropdown and the idle lets it show. The selection and completion
        // then act like a tap on that row, so the item listener fires.
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        spinner.setListSelection(position);
        spinner.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list screen whose fetch answers an error status, and waits for its empty text. */
    protected void errorStatusShowsEmptyText(int menuId, String path, int textId) throws Exception {
        answer(path, new MockResponse().setResponseCode(500));
        MainActivity activity = openScreen(menuId);
        request(path, "user_id=7");
        waitFor(() -> activity.findViewById(textId).getVisibility() == View.VISIBLE);
    }

    /** Opens MainActivity as user 7 and picks a screen from its toolbar menu. */
    protected MainActivity openScreen(int menuId) throws Exception {
        // The id is stored before the activity exists, so every screen sends user_id=7.
        new User(RuntimeEnvironment.getApplication()).setUser_id("7");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = (MainActivity) controller.get();
        // MainActivity's first screen fetches reports. That request is claimed here so later
        // request calls only see the chosen screen's requests.
        request("fetch_manage_report.php", "user_id=7");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(menuId));
        // performIdentifierAction runs the item through onOptionsItemSelected and returns true
        // when it was handled. The idle then commits the fragment swap.
        assertTrue(toolbar.getMenu().performIdentifierAction(menuId, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
