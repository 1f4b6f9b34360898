/*
 * Exercises the map-based screens against canned server replies set up through the TmsTest
 * helpers: the shared driver map, saved places, route pricing, contacts and fuel prices. Each test
 * queues replies with ok or refuse, launches a screen, and drives it through clicks or simulated
 * map events. It then waits for the effect and checks the requests sent or the widgets shown.
 * setUp answers the group and driver lists with empty arrays and grants location and call
 * permissions, so each test only overrides what it needs.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.remote.Driver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.*;

import org.junit.*;

import java.util.List;

public class MapScreensTest extends TmsTest {
    /**
     * Fragment spliced into driver JSON to mark a driver as sharing location; tests append further
     * fields after it with a leading comma.
     */
    static final String SHARING = "'allowLocation':true";

    @Before
    public void setUp() {
        ok("GetAllGroups", "[]").ok("GetAllDriver", "[]");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        drive(0);
    }

    /**
     * Builds one driver entry in single-quoted JSON at a fixed position, with phone number "09"
     * plus the user id, so user "u2" gets "09u2", which the call check later expects as tel:09u2.
     * The extra fields follow a comma, so they must not be empty.
     */
    static String driver(String userId, String extra) {
        return "{'userId':'" + userId + "','phoneNo':'09" + userId + "','latitude':'16.8','longitude':'96.15','online':true," + extra + "}";
    }

    /**
     * The sharing flag goes into the cached driver before launch, so the screen opens with sharing
     * already on or off.
     */
    ShareMapActivity openShareMap(boolean sharing) {
        driver("{userId:'u1',allowLocation:" + sharing + "}");
        return launch(ShareMapActivity.class);
    }

    @Test
    public void shareToggleStartsPollingAndMarkersFollowDrivers() {
        ok("EnableDisableLocationShare", "{'userId':'u1','allowLocation':true}");
        String drivers = "[" + driver("u2", SHARING + ",'locationBearing':'30'") + "]";
        ok("GetAllDriver", drivers);
        ShareMapActivity activity = openShareMap(false);
        GoogleMap map = map(activity);
        idle(10_000);
        // With sharing off, ten seconds pass without a single driver-list request, so polling
        // waits for the toggle.
        assertEquals(0, count("GetAllDriver"));

        click(activity, R.id.fabOpenClose);
        // The button's tag turning false marks the toggle as done; only then is the enable query
        // checked.
        waitUntil(() -> Boolean.FALSE.equals(activity.findViewById(R.id.fabOpenClose).getTag()));
        assertEquals("true", query("EnableDisableLocationShare", "enable"));
        idle(10_000);
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);

        // The second poll moves the driver east by 0.01 and turns its bearing from 30 to 90; the
        // same marker object is expected to be updated rather than replaced.
        ok("GetAllDriver", drivers.replace("96.15", "96.16").replace("'30'", "'90'"));
        idle(10_000);
        waitUntil(() -> "90".equals(((Driver) marker.getTag()).getLocationBearing()));
        // Extra idle time lets the marker reach its new position before it is compared.
        idle(4_000);
        assertEquals(new LatLng(16.8, 96.16), marker.getPosition());
        assertEquals(90f, marker.getRotation(), 0);

        map.simulateMarkerClick(marker);
        click(activity, R.id.tvCall);
        assertEquals("tel:09u2", next(activity).getDataString());
    }

    @Test
    public void markerColourFollowsDriverStateAndOnTripCardNeedsNoGroupImages() {
        // Group loading fails, yet the on-trip driver's detail card must still appear.
        refuse("GetAllGroups", "No groups");
        ok("GetAllDriver", "[" + driver("a", "'allowLocation':false") + "," + driver("b", SHARING + ",'lastLocationTime':'2020-01-01T00:00:00'")
                + "," + driver("c", SHARING) + "," + driver("d", SHARING + ",'onTrip':true,'tripGroupGuid':'" + uuid(1) + "'") + "," + driver("e", SHARING + ",'groupGuids':['" + uuid(1) + "']") + "]");
        groups("{groupGuid:'" + uuid(1) + "',admin:true}");
        ShareMapActivity activity = openShareMap(true);
        GoogleMap map = map(activity);
        idle(10_000);
        waitUntil(() -> map.getMarkers().size() == 5);
        // Expected icon per user id, in the order of the string "abcde": a not sharing, b with an
        // old location time, c sharing, d on a trip, e in a group the driver administers.
        int[] icons = {R.drawable.gray_car, R.drawable.red_car, R.drawable.green_car, R.drawable.yellow_car, R.drawable.blue_car};
        for (Marker marker : map.getMarkers()) {
            String userId = ((Driver) marker.getTag()).getUserId();
            // The user id is the assertion message, so a failure names the driver.
            assertEquals(userId, icons["abcde".indexOf(userId)], marker.getIcon().getResourceId());
            if (userId.equals("d"))
                map.simulateMarkerClick(marker);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewDriverDetail).getVisibility());
    }

    @Test
    public void placesAreListedAddedAndRenamed() {
        ok("GetAllTmsLocations", "[{'tmsLocationGuid':'" + uuid(2) + "','locationName':'Sule'}]")
                .ok("AddTmsLocation", "null").ok("EditTmsLocation", "null");
        ShareMapActivity shareMap = openShareMap(true);
        click(shareMap, R.id.btnAdd);
        AddLocationActivity activity = launch(AddLocationActivity.class, next(shareMap));
        LinearLayout items = activity.findViewById(R.id.layoutItems);
        waitUntil(() -> items.getChildCount() == 1);

        activity.etLocationName.setText("Airport");
        click(activity, R.id.btnSave);
        // Each save reloads the place list, so the request count goes from 1 to 2 here and to 3
        // after the edit.
        waitUntil(() -> count("GetAllTmsLocations") == 2);
        String added = body("AddTmsLocation", 0);
        assertTrue(added, added.contains("'locationName':'Airport'") && added.contains("'latitude':16.8"));

        // The edit icon loads the listed place into the same name field, so the next save sends an
        // edit carrying its key rather than an add.
        items.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        activity.etLocationName.setText("Sule Pagoda");
        click(activity, R.id.btnSave);
        waitUntil(() -> count("GetAllTmsLocations") == 3);
        String edited = body("EditTmsLocation", 0);
        assertTrue(edited, edited.contains("'tmsLocationGuid':'" + uuid(2) + "'") && edited.contains("Sule Pagoda"));
    }

    /**
     * Answers the directions request with the given body, turning its single quotes into double
     * quotes, then places two pins and asks for a price. The price button must stay hidden after
     * the first pin.
     */
    GoogleMap checkRoute(String directions) {
        reply("json", r -> json(directions.replace('\'', '"')));
        CheckPriceActivity activity = launch(CheckPriceActivity.class);
        GoogleMap map = map(activity);
        map.simulateMapClick(new LatLng(16.8, 96.15));
        assertEquals(View.GONE, activity.findViewById(R.id.checkPriceButton).getVisibility());
        map.simulateMapClick(new LatLng(16.9, 96.2));
        click(activity, R.id.checkPriceButton);
        return map;
    }

    @Test
    public void routeIsDrawnBetweenThePinsOrNoRouteFoundIsToldToTheUser() {
        // A ZERO_RESULTS answer must end in a toast instead of a polyline.
        checkRoute("{'routes':[],'status':'ZERO_RESULTS'}");
        waitUntil(() -> "No route is found".equals(toast()));

        GoogleMap map = checkRoute("{'routes':[{'legs':[{'steps':[{'polyline':{'points':'_p~iF~ps|U_ulLnnqC'}}]}]}],'status':'OK'}");
        waitUntil(() -> map.getPolylines().size() == 1);
        // The encoded points of the single step are expected to give exactly these two positions.
        assertEquals(List.of(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95)), map.getPolylines().get(0).getPoints());
    }

    @Test
    public void contactsAreListedAndCalledAfterPermission() {
        setting("{officePhones:[],adminPhones:['0922222']}");
        // Call permission is withdrawn so that tapping a number first asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ContactActivity activity = launch(ContactActivity.class);
        idle(100);
        // The contact list must be taller than its scrolling parent, so that it can scroll down.
        assertTrue(((View) activity.findViewById(R.id.mainLayout).getParent()).canScrollVertically(1));

        activity.findViewById(R.id.mainLayout).findViewWithTag("0922222").performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(activity).getAction());
        grant(Manifest.permission.CALL_PHONE);
        // The result is fed back by hand with request code 104; the dial intent follows only after
        // a granted result.
        activity.onRequestPermissionsResult(104, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:0922222", next(activity).getDataString());
    }

    @Test
    public void fuelPricesAreListed() {
        ok("GetFuelPrices", "[{'price92':2450}]");
        RecyclerView list = launch(FuelPriceActivity.class).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        // The price 2450 is shown with a thousands separator.
        assertEquals("2,450", text(list.getChildAt(0).findViewById(R.id.tv92Price)));
    }
}
