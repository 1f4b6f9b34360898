package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.*;
import android.view.View;
import android.widget.LinearLayout;

import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.*;

import org.junit.*;

import java.util.List;

public class MapScreensTest extends TmsTest {
    static final String SHARING = "'allowLocation':true";
    String drivers = "[]";

    @Before
    public void setUp() {
        tms.ok("GetAllGroups", "[]").reply("GetAllDriver", r -> FakeTms.json(FakeTms.okBody(drivers.replace('\'', '"'))));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(16.8);
        here.setLongitude(96.15);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    static String driver(String userId, String extra) {
        return "{'userId':'" + userId + "','driverId':'D" + userId + "','phoneNo':'09" + userId + "','latitude':'16.8','longitude':'96.15','online':true," + extra + "}";
    }

    ShareMapActivity openShareMap(boolean sharing) {
        app.setCurrentDriver(gson("{userId:'u1',allowLocation:" + sharing + "}", Driver.class));
        return launch(ShareMapActivity.class);
    }

    @Test
    public void shareToggleStartsPollingAndMarkersFollowDrivers() {
        ok("EnableDisableLocationShare", "{'userId':'u1','allowLocation':true}");
        drivers = "[" + driver("u2", SHARING + ",'locationBearing':'30'") + "]";
        ShareMapActivity activity = openShareMap(false);
        GoogleMap map = map(activity);
        idle(10_000);
        assertTrue(tms.calls("GetAllDriver").isEmpty());

        click(activity, R.id.fabOpenClose);
        waitUntil(() -> Boolean.FALSE.equals(activity.findViewById(R.id.fabOpenClose).getTag()));
        assertTrue(tms.calls("EnableDisableLocationShare").get(0).getPath().endsWith("userId=u1&enable=true"));
        idle(10_000);
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(16.8, 96.15), marker.getPosition());

        drivers = "[" + driver("u2", SHARING + ",'locationBearing':'90'").replace("96.15", "96.16") + "]";
        idle(10_000);
        waitUntil(() -> "90".equals(((Driver) marker.getTag()).getLocationBearing()));
        idle(4_000);
        assertEquals(new LatLng(16.8, 96.16), marker.getPosition());
        assertEquals(90f, marker.getRotation(), 0);

        map.simulateMarkerClick(marker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewDriverDetail).getVisibility());
        assertEquals("Du2", text(activity.findViewById(R.id.tvDriverId)));
        click(activity, R.id.tvCall);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09u2", call.getDataString());

        ok("EnableDisableLocationShare", "{'userId':'u1','allowLocation':false}");
        click(activity, R.id.fabOpenClose);
        waitUntil(() -> Boolean.TRUE.equals(activity.findViewById(R.id.fabOpenClose).getTag()));
        assertTrue(tms.calls("EnableDisableLocationShare").get(1).getPath().endsWith("enable=false"));
    }

    @Test
    public void markerColourFollowsDriverState() {
        String admin = uuid(1);
        drivers = "[" + driver("a", "'allowLocation':false") + "," + driver("b", SHARING + ",'lastLocationTime':'2020-01-01T00:00:00'")
                + "," + driver("c", SHARING) + "," + driver("d", SHARING + ",'onTrip':true") + "," + driver("e", SHARING + ",'groupGuids':['" + admin + "']") + "]";
        app.setGroups(List.of(gson("{groupGuid:'" + admin + "',admin:true}", GroupDto.class)));
        GoogleMap map = map(openShareMap(true));
        idle(10_000);
        waitUntil(() -> map.getMarkers().size() == 5);
        int[] icons = {R.drawable.gray_car, R.drawable.red_car, R.drawable.green_car, R.drawable.yellow_car, R.drawable.blue_car};
        for (Marker marker : map.getMarkers()) {
            String userId = ((Driver) marker.getTag()).getUserId();
            assertEquals(userId, icons["abcde".indexOf(userId)], marker.getIcon().getResourceId());
        }
    }

    @Test
    public void placesAreListedAddedAndRenamed() {
        String sule = uuid(2);
        ok("GetAllTmsLocations", "[{'tmsLocationGuid':'" + sule + "','locationName':'Sule','latitude':16.77,'longitude':96.16}]");
        tms.ok("AddTmsLocation", "null").ok("EditTmsLocation", "null");
        ShareMapActivity shareMap = openShareMap(true);
        click(shareMap, R.id.btnAdd);
        AddLocationActivity activity = launch(AddLocationActivity.class, shadowOf(shareMap).getNextStartedActivity());
        LinearLayout items = activity.findViewById(R.id.layoutItems);
        waitUntil(() -> items.getChildCount() == 1);
        assertEquals("Sule", text(items.getChildAt(0).findViewById(R.id.tvLocationName)));

        activity.etLocationName.setText("Airport");
        click(activity, R.id.btnSave);
        waitUntil(() -> tms.calls("GetAllTmsLocations").size() == 2);
        String added = body(tms.calls("AddTmsLocation").get(0));
        assertTrue(added, added.contains("\"locationName\":\"Airport\"") && added.contains("\"latitude\":16.8"));

        items.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        assertEquals("Sule", activity.etLocationName.getText().toString());
        activity.etLocationName.setText("Sule Pagoda");
        click(activity, R.id.btnSave);
        waitUntil(() -> tms.calls("GetAllTmsLocations").size() == 3);
        String edited = body(tms.calls("EditTmsLocation").get(0));
        assertTrue(edited, edited.contains("\"tmsLocationGuid\":\"" + sule + "\"") && edited.contains("Sule Pagoda"));
    }

    GoogleMap pinTwoPointsAndCheck(String directions) {
        tms.reply("json", r -> FakeTms.json(directions));
        CheckPriceActivity activity = launch(CheckPriceActivity.class);
        GoogleMap map = map(activity);
        map.simulateMapClick(new LatLng(16.8, 96.15));
        map.simulateMapClick(new LatLng(16.9, 96.2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.checkPriceButton).getVisibility());
        click(activity, R.id.checkPriceButton);
        return map;
    }

    @Test
    public void routeIsDrawnBetweenThePins() {
        GoogleMap map = pinTwoPointsAndCheck("{\"routes\":[{\"legs\":[{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}]}],\"status\":\"OK\"}");
        waitUntil(() -> map.getPolylines().size() == 1);
        assertEquals(List.of(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95)), map.getPolylines().get(0).getPoints());
        assertTrue(tms.calls("json").get(0).getPath().startsWith("/maps/api/directions/json?origin=16.8,96.15&destination=16.9,96.2&key="));
    }

    @Test
    public void noRouteFoundIsToldToTheUser() {
        GoogleMap map = pinTwoPointsAndCheck("{\"routes\":[],\"status\":\"ZERO_RESULTS\"}");
        waitUntil(() -> "No route is found".equals(toast()));
        assertTrue(map.getPolylines().isEmpty());
    }
}
