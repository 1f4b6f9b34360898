package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    FakeTms tms;
    App app = (App) RuntimeEnvironment.getApplication();
    String drivers = "[]";

    @Before
    public void setUp() throws Exception {
        tms = new FakeTms().start().ok("GetAllGroups", "[]");
        tms.reply("GetAllDriver", r -> FakeTms.json(FakeTms.okBody(drivers)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(16.8);
        here.setLongitude(96.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    static String driver(String userId, String extra) {
        return "{\"userId\":\"" + userId + "\",\"driverId\":\"D" + userId + "\",\"phoneNo\":\"09" + userId
                + "\",\"latitude\":\"16.8\",\"longitude\":\"96.15\"," + extra + "}";
    }

    GoogleMap map(AppCompatActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        waitUntil(() -> fragment.getMap() != null);
        return fragment.getMap();
    }

    ShareMapActivity openShareMap(boolean sharing) {
        Driver me = new Driver();
        me.setUserId("u1");
        me.setAllowLocation(sharing);
        app.setCurrentDriver(me);
        return Robolectric.buildActivity(ShareMapActivity.class).setup().get();
    }

    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void shareToggleStartsPollingAndMarkersFollowDrivers() {
        tms.ok("EnableDisableLocationShare", driver("u1", "\"allowLocation\":true"));
        drivers = "[" + driver("u2", "\"allowLocation\":true,\"online\":true,\"locationBearing\":\"30\"") + "]";
        ShareMapActivity activity = openShareMap(false);
        GoogleMap map = map(activity);
        pass(10);
        assertTrue(tms.calls("GetAllDriver").isEmpty());

        activity.findViewById(R.id.fabOpenClose).performClick();
        waitUntil(() -> Boolean.FALSE.equals(activity.findViewById(R.id.fabOpenClose).getTag()));
        assertTrue(tms.calls("EnableDisableLocationShare").get(0).getPath().endsWith("userId=u1&enable=true"));
        pass(10);
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(16.8, 96.15), marker.getPosition());

        drivers = "[" + driver("u2", "\"allowLocation\":true,\"online\":true,\"locationBearing\":\"90\"").replace("96.15", "96.16") + "]";
        pass(10);
        waitUntil(() -> "90".equals(((Driver) marker.getTag()).getLocationBearing()));
        pass(4);
        assertEquals(new LatLng(16.8, 96.16), marker.getPosition());
        assertEquals(90f, marker.getRotation(), 0);

        map.simulateMarkerClick(marker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewDriverDetail).getVisibility());
        assertEquals("Du2", ((TextView) activity.findViewById(R.id.tvDriverId)).getText().toString());
        activity.findViewById(R.id.tvCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09u2", call.getDataString());

        tms.ok("EnableDisableLocationShare", driver("u1", "\"allowLocation\":false"));
        activity.findViewById(R.id.fabOpenClose).performClick();
        waitUntil(() -> Boolean.TRUE.equals(activity.findViewById(R.id.fabOpenClose).getTag()));
        assertTrue(tms.calls("EnableDisableLocationShare").get(1).getPath().endsWith("enable=false"));
    }

    @Test
    public void markerColourFollowsDriverState() {
        drivers = "[" + driver("a", "\"allowLocation\":false,\"online\":true")
                + "," + driver("b", "\"allowLocation\":true,\"online\":true,\"lastLocationTime\":\"2020-01-01T00:00:00\"")
                + "," + driver("c", "\"allowLocation\":true,\"online\":true")
                + "," + driver("d", "\"allowLocation\":true,\"online\":true,\"onTrip\":true")
                + "," + driver("e", "\"allowLocation\":true,\"online\":true,\"groupGuids\":[\"11111111-1111-1111-1111-111111111111\"]") + "]";
        GroupDto adminGroup = new GroupDto();
        adminGroup.setGroupGuid(UUID.fromString("11111111-1111-1111-1111-111111111111"));
        adminGroup.setAdmin(true);
        app.setGroups(List.of(adminGroup));
        GoogleMap map = map(openShareMap(true));
        pass(10);
        waitUntil(() -> map.getMarkers().size() == 5);
        int[] icons = {R.drawable.gray_car, R.drawable.red_car, R.drawable.green_car, R.drawable.yellow_car, R.drawable.blue_car};
        for (Marker marker : map.getMarkers())
            assertEquals(((Driver) marker.getTag()).getUserId(),
                    icons["abcde".indexOf(((Driver) marker.getTag()).getUserId())], marker.getIcon().getResourceId());
    }

    @Test
    public void placesAreListedAddedAndRenamed() {
        tms.ok("GetAllTmsLocations", "[{\"tmsLocationGuid\":\"22222222-2222-2222-2222-222222222222\",\"locationName\":\"Sule\",\"latitude\":16.77,\"longitude\":96.16}]");
        tms.ok("AddTmsLocation", "null").ok("EditTmsLocation", "null");
        ShareMapActivity shareMap = openShareMap(true);
        shareMap.findViewById(R.id.btnAdd).performClick();
        Intent started = shadowOf(shareMap).getNextStartedActivity();
        AddLocationActivity activity = Robolectric.buildActivity(AddLocationActivity.class, started).setup().get();
        LinearLayout items = activity.findViewById(R.id.layoutItems);
        waitUntil(() -> items.getChildCount() == 1);
        assertEquals("Sule", ((TextView) items.getChildAt(0).findViewById(R.id.tvLocationName)).getText().toString());

        activity.etLocationName.setText("Airport");
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> tms.calls("GetAllTmsLocations").size() == 2);
        String added = tms.calls("AddTmsLocation").get(0).getBody().readUtf8();
        assertTrue(added, added.contains("\"locationName\":\"Airport\"") && added.contains("\"latitude\":16.8"));

        items.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        assertEquals("Sule", activity.etLocationName.getText().toString());
        activity.etLocationName.setText("Sule Pagoda");
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> tms.calls("GetAllTmsLocations").size() == 3);
        String edited = tms.calls("EditTmsLocation").get(0).getBody().readUtf8();
        assertTrue(edited, edited.contains("\"tmsLocationGuid\":\"22222222-2222-2222-2222-222222222222\"") && edited.contains("Sule Pagoda"));
    }

    CheckPriceActivity pinTwoPointsAndCheck(String directions) {
        tms.reply("json", r -> FakeTms.json(directions));
        CheckPriceActivity activity = Robolectric.buildActivity(CheckPriceActivity.class).setup().get();
        GoogleMap map = map(activity);
        map.simulateMapClick(new LatLng(16.8, 96.15));
        map.simulateMapClick(new LatLng(16.9, 96.2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkPriceButton).getVisibility());
        activity.findViewById(R.id.checkPriceButton).performClick();
        return activity;
    }

    @Test
    public void routeIsDrawnBetweenThePins() {
        CheckPriceActivity activity = pinTwoPointsAndCheck("{\"routes\":[{\"legs\":[{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}]}],\"status\":\"OK\"}");
        GoogleMap map = map(activity);
        waitUntil(() -> map.getPolylines().size() == 1);
        Polyline line = map.getPolylines().get(0);
        assertEquals(List.of(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95)), line.getPoints());
        assertTrue(tms.calls("json").get(0).getPath().startsWith("/maps/api/directions/json?origin=16.8,96.15&destination=16.9,96.2&key="));
    }

    @Test
    public void noRouteFoundIsToldToTheUser() {
        CheckPriceActivity activity = pinTwoPointsAndCheck("{\"routes\":[],\"status\":\"ZERO_RESULTS\"}");
        waitUntil(() -> "No route is found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(activity).getPolylines().isEmpty());
    }
}
