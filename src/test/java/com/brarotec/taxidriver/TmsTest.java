/*
 * Stands up a local mock HTTP server for each test and routes every request it receives through
 * dispatch. Dispatch records the request in requests and answers from the replies map, keyed by
 * the last path segment, or with a 404 when no reply is registered. Subclasses register replies
 * with ok, refuse, echo, paged or reply before launching Robolectric activities, then inspect what
 * the app sent through call, calls, body, query and sent. App code runs on the paused main looper
 * while the server answers on its own threads, so waitUntil alternates idling the looper with
 * short sleeps until UI updates and network callbacks land.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.*;
import com.google.android.gms.maps.*;
import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Type;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import okhttp3.mockwebserver.*;

/** Base of the tests: plays the TMS server on the app's base URL (answers "Tms/Name" paths as told, keeps requests); lookups. */
@RunWith(RobolectricTestRunner.class)
public abstract class TmsTest extends Dispatcher {
    protected final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because dispatch adds from the server's threads while the test thread reads
     * through calls and count.
     */
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the final path segment, so registering a name again replaces the earlier reply.
     */
    private final Map<String, Function<RecordedRequest, MockResponse>> replies = new ConcurrentHashMap<>();
    private MockWebServer server;

    /** Binds the app's port, waiting while another run holds it. */
    @Before
    public void startTms() throws Exception {
        // Each attempt builds a fresh server and sets this test as its dispatcher before starting
        // it.
        for (int attempt = 0; ; attempt++) {
            server = new MockWebServer();
            server.setDispatcher(this);
            try {
                server.start(InetAddress.getByName("127.0.0.1"), 18080);
                return;
            } catch (BindException e) {
                // The bind error is rethrown on attempt 600, so the wait is bounded at about 600 ×
                // 200 ms = 120 s.
                if (attempt == 600) throw e;
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopTms() throws Exception {
        // Frees the port so the next test's startTms can bind it.
        server.shutdown();
    }

    /** A successful ApiResponse whose resultObject is the JSON (single quotes allowed). */
    public TmsTest ok(String name, String resultJson) {
        // Every single quote becomes a double quote, e.g. "{'a':1}" gives
        // {"success":true,"resultObject":{"a":1}}, so values cannot hold apostrophes.
        return reply(name, r -> json(okBody(resultJson.replace('\'', '"'))));
    }

    TmsTest refuse(String name, String message) {
        // The message is spliced in unescaped, so it must not contain double quotes or
        // backslashes.
        return reply(name, r -> json("{\"success\":false,\"message\":\"" + message + "\"}"));
    }

    public TmsTest reply(String name, Function<RecordedRequest, MockResponse> reply) {
        // Returns this so registrations chain, as in ok(...).ok(...).paged(...).
        replies.put(name, reply);
        return this;
    }

    /** The request's own body as the resultObject. */
    TmsTest echo(String name) {
        // clone() reads a copy of the body buffer, so the recorded request keeps its body for
        // later body() or sent() calls.
        return reply(name, r -> json(okBody(r.getBody().clone().readUtf8())));
    }

    /** Page 0 gets the first rows and a next page to come, any later page the last rows. */
    TmsTest paged(String name, String firstRows, String lastRows) {
        return reply(name, r -> {
            // A substring match on the serialized request: only a body containing "pageIndex":0
            // without spaces counts as first, and every other page gets lastRows with hasNextPage
            // false.
            boolean first = r.getBody().clone().readUtf8().contains("\"pageIndex\":0");
            String rows = (first ? firstRows : lastRows).replace('\'', '"');
            return json("{\"success\":true,\"resultObject\":[" + rows + "],\"pageIndex\":" + (first ? 0 : 1) + ",\"hasNextPage\":" + first + "}");
        });
    }

    static String okBody(String resultJson) {
        return "{\"success\":true,\"resultObject\":" + resultJson + "}";
    }

    static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    static String name(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        // /Tms/GetTripById gives GetTripById; a trailing slash would give an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    List<RecordedRequest> calls(String name) {
        // Keeps arrival order, so get(0) is the earliest call to that name.
        return requests.stream().filter(r -> name(r).equals(name)).toList();
    }

    int count(String name) {
        return calls(name).size();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        // Records before answering; unknown names get a 404 so the app takes its error path.
        return replies.getOrDefault(name(request), r -> new MockResponse().setResponseCode(404)).apply(request);
    }

    /** Reads JSON written with single quotes through the app's Gson. */
    protected static <T> T gson(String json, Type type) {
        return SharedPreferenceHelper.getGson().fromJson(json.replace('\'', '"'), type);
    }

    protected void driver(String json) {
        app.setCurrentDriver(gson(json, Driver.class));
    }

    void setting(String json) {
        app.setTmsSetting(gson(json, TmsSetting.class));
    }

    void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void groups(String... json) {
        // Joins the objects into one array first, e.g. groups("{a:1}","{b:2}") parses
        // "[{a:1},{b:2}]".
        app.setGroups(gson("[" + String.join(",", json) + "]", new TypeToken<List<GroupDto>>() {}.getType()));
    }

    /** The count-th request to the path, once it came. */
    RecordedRequest call(String name, int count) {
        // count is 1-based: call(name, 1) waits for the first request and returns
        // calls(name).get(0); the test fails after 10 s if it never arrives.
        waitUntil(() -> count(name) >= count);
        return calls(name).get(count - 1);
    }

    /** The request's JSON body, in single quotes. */
    static String body(RecordedRequest request) {
        // Reverses the quote swap so assertions can be written with single quotes.
        return request.getBody().clone().readUtf8().replace('"', '\'');
    }

    String body(String name, int index) {
        // Unlike call, index is 0-based and there is no wait, so the request must already have
        // arrived.
        return body(calls(name).get(index));
    }

    protected static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    protected String query(String name, String parameter) {
        // Always reads the first request to that name, waiting for it.
        return query(call(name, 1), parameter);
    }

    static JsonObject sent(RecordedRequest request) {
        return JsonParser.parseString(body(request)).getAsJsonObject();
    }

    protected static String uuid(int n) {
        // Only the low bits are set, so uuid(1) is 00000000-0000-0000-0000-000000000001.
        return new UUID(0, n).toString();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Pops the next started intent, so a second call returns the one after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    static void search(Activity activity, String text) {
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static Dialog longPress(View row, int item) {
        // The long press must open an AlertDialog list; item serves as both position and id, then
        // 100 ms of looper time lets the chosen action show its follow-up dialog.
        row.performLongClick();
        ((AlertDialog) latest()).getListView().performItemClick(null, item, item);
        idle(100);
        return latest();
    }

    /** The showing dialog, once it is not the loading one (the one with a ProgressBar). */
    static Dialog dialog() {
        // Skips dialogs holding a ProgressBar so callers get the result dialog rather than the
        // loading one.
        waitUntil(() -> latest() != null && latest().isShowing() && !hasProgressBar(latest().getWindow().getDecorView()));
        return latest();
    }

    static boolean hasProgressBar(View view) {
        if (view instanceof ProgressBar)
            return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasProgressBar(((ViewGroup) view).getChildAt(i)))
                    return true;
            }
        }
        return false;
    }

    static String title() {
        return text(dialog().findViewById(androidx.appcompat.R.id.alertTitle));
    }

    static String message() {
        return text(dialog().findViewById(android.R.id.message));
    }

    static GoogleMap map(AppCompatActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // Waits because the map arrives asynchronously.
        waitUntil(() -> fragment.getMap() != null);
        return fragment.getMap();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Wall-clock time, not looper time, bounds the wait.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs main-looper tasks due now, including callbacks posted from network threads.
            idle(0);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            // Sleeps 10 ms between checks so background threads get time to finish.
            LockSupport.parkNanos(10_000_000);
        }
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** GPS fixes, each km kilometres north of 16.8, 96.15. */
    public static void drive(double... km) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (double k : km) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // One degree of latitude is about 111.195 km, so k = 1 gives 16.80899; longitude is
            // fixed, so fixes differ only north to south.
            location.setLatitude(16.8 + k / 111.195);
            location.setLongitude(96.15);
            shadowOf(manager).simulateLocation(location);
            // Idling after each fix lets listeners handle it before the next one.
            idle(0);
        }
    }
}
