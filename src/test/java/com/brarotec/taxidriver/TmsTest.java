package com.brarotec.taxidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

    /** Answers the path with a successful reply whose resultObject is JSON written with single quotes. */
    protected void ok(String name, String resultJson) {
        tms.ok(name, resultJson.replace('\'', '"'));
    }

    protected static String body(RecordedRequest request) {
        return request.getBody().clone().readUtf8();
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

    protected static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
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

    /** The view's text; null if it is no TextView (or not there yet). */
    protected static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static GoogleMap map(AppCompatActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        waitUntil(() -> fragment.getMap() != null);
        return fragment.getMap();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        FakeTms.waitUntil(condition);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
