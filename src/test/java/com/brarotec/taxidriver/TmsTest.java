package com.brarotec.taxidriver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.App;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

/** Base of the tests that talk to a FakeTms: the app, the server and small lookups. */
@RunWith(RobolectricTestRunner.class)
public abstract class TmsTest {
    protected final App app = (App) RuntimeEnvironment.getApplication();
    protected FakeTms tms;

    @Before
    public void startTms() throws Exception {
        tms = new FakeTms().start();
    }

    @After
    public void stopTms() throws Exception {
        tms.stop();
    }

    /** Reads JSON written with single quotes through the app's Gson. */
    protected static <T> T gson(String json, Type type) {
        return SharedPreferenceHelper.getGson().fromJson(json.replace('\'', '"'), type);
    }

    protected static <T> T gson(String json, Class<T> type) {
        return gson(json, (Type) type);
    }

    /** The count-th request to the path, once it came. */
    protected RecordedRequest call(String name, int count) {
        waitUntil(() -> tms.calls(name).size() >= count);
        return tms.calls(name).get(count - 1);
    }

    /** The request's JSON body, in single quotes. */
    protected static String body(RecordedRequest request) {
        return request.getBody().clone().readUtf8().replace('"', '\'');
    }

    protected String body(String name, int index) {
        return body(tms.calls(name).get(index));
    }

    protected static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    protected static JsonObject sent(RecordedRequest request) {
        return JsonParser.parseString(body(request)).getAsJsonObject();
    }

    protected static String uuid(int n) {
        return new UUID(0, n).toString();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String nextScreen(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    protected static void search(Activity activity, String text) {
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Dialog dialog() {
        waitUntil(() -> latest() != null && latest().isShowing());
        return latest();
    }

    protected static String title() {
        return text(dialog().findViewById(androidx.appcompat.R.id.alertTitle));
    }

    protected static String message() {
        return text(dialog().findViewById(android.R.id.message));
    }

    protected static GoogleMap map(AppCompatActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        waitUntil(() -> fragment.getMap() != null);
        return fragment.getMap();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle(0);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached in 10 s");
            LockSupport.parkNanos(10_000_000);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** GPS fixes, each km kilometres north of 16.8, 96.15. */
    public static void drive(double... km) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (double k : km) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(16.8 + k / 111.195);
            location.setLongitude(96.15);
            location.setAccuracy(5);
            location.setSpeed(10);
            shadowOf(manager).simulateLocation(location);
            idle(0);
        }
    }
}
