/*
 * Tests the trip history list, trip detail and trip summary screens against the mock server. setUp
 * seeds a non-admin driver in one admin group and registers a three-trip summary, a single trip
 * and a two-page history. The history's first page holds trips 1 and 2, and its later page holds
 * trip 3. Tests then override replies or log in again before launching a screen. The Printer
 * shadow stands in for PrintManager, so the print button is checked through the recorded job name.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.print.*;
import android.view.*;
import android.widget.*;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.remote.*;
import com.google.android.material.slider.RangeSlider;

import org.junit.*;
import org.robolectric.annotation.*;

import java.util.*;

import okhttp3.mockwebserver.MockResponse;

/**
 * The Printer shadow is active for every test in this class.
 */
@Config(shadows = TripHistoryTest.Printer.class)
public class TripHistoryTest extends TmsTest {
    static final String DRIVER = uuid(1), G1 = uuid(21), G2 = uuid(22);

    /** Robolectric has no print service: keeps the job's name. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * Static, so it holds the name from the latest print call in the run.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            // Returning null is enough, since only the name is checked.
            return null;
        }
    }

    static String trip(int id, String more) {
        // more goes inside the object and must end with a comma; trip(1, "") gives id 1, tripGuid
        // uuid(11), total 10500 and commission 900.
        return "{" + more + "'id':" + id + ",'tripGuid':'" + uuid(10 + id) + "','driverName':'Ko','totalAmount':10500,'commission':900}";
    }

    static String day(long time) {
        // Formats in the default time zone and appends midnight, matching the date strings
        // expected in request bodies.
        return CommonHelper.getStringDate(new Date(time), "yyyy-MM-dd") + "T00:00:00";
    }

    static List<String> texts(View view) {
        // Collects TextView texts depth-first, parent before children, so the order follows the
        // layout.
        List<String> all = new ArrayList<>();
        if (view instanceof TextView)
            all.add(text(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    @Before
    public void setUp() {
        setting("{}");
        groups("{groupGuid:'" + G1 + "',admin:true}");
        login(false, false);
        // On the first history page, trip 1 already has a refer driver and trip 2 does not.
        ok("GetTripSummary", "[3,27000,2700]").ok("GetTripById", trip(1, ""))
                .paged("GetTripHistories", trip(1, "'referDriverGuid':'" + DRIVER + "',") + "," + trip(2, ""), trip(3, ""));
    }

    void login(boolean admin, boolean skipAd) {
        // Re-setting the driver lets a test switch role or ad behaviour before opening a screen.
        driver("{driverGuid:'" + DRIVER + "',admin:" + admin + ",skipAd:" + skipAd + "}");
    }

    RecyclerView open() {
        RecyclerView list = launch(TripViewListActivity.class).findViewById(R.id.recyclerView);
        // Two rows mean the first page has been bound.
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void historyShowsTotalsLoadsTheNextPageAndSearchAndDateRangeFilterIt() {
        RecyclerView list = open();
        TripViewListActivity activity = (TripViewListActivity) list.getContext();
        assertTrue(texts(activity.findViewById(R.id.cardviewSummaryInfo)).containsAll(List.of("3", "27,000.00", "2,700.00")));
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("Ko", "10,500.00", "900.00")));
        // Scrolling to the end loads the later page, raising the item count from 2 to 3.
        list.scrollBy(0, 10000);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        search(activity, "D-7");
        // The search is expected to reload, making the third history request.
        waitUntil(() -> count("GetTripHistories") == 3);

        shadowOf(activity).clickMenuItem(R.id.filter);
        waitUntil(() -> activity.materialDatePicker.getDialog() != null && activity.materialDatePicker.getDialog().isShowing());
        // Confirms the picker's default range; the fourth request, index 3, must carry that range
        // together with the earlier search text.
        activity.materialDatePicker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        Pair<Long, Long> range = activity.materialDatePicker.getSelection();
        waitUntil(() -> count("GetTripHistories") == 4);
        String body = body("GetTripHistories", 3);
        assertTrue(body, body.contains("'fromDate':'" + day(range.first) + "','toDate':'" + day(range.second) + "','searchQuery':'D-7'"));
    }

    @Test
    public void mapOpensTheDetailWithOrWithoutTheRewardedAdAndPrintLoadsTheTripAndPrintsItsInvoice() {
        // Runs once with the rewarded ad and once skipping it; both must start the map screen with
        // trip 1.
        for (boolean skipAd : new boolean[]{false, true}) {
            login(false, skipAd);
            open().getChildAt(0).findViewById(R.id.btnMap).performClick();
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(1, ((Trip) shadowOf(app).getNextStartedActivity().getParcelableExtra("Trip")).getId());
        }
        open().getChildAt(0).findViewById(R.id.btnPrint).performClick();
        waitUntil(() -> Printer.job != null);
        assertEquals("Kilometer Taxi Invoice 1", Printer.job);
        // Expects one trip fetch for each of the two map taps and one for the print tap.
        assertEquals(3, count("GetTripById"));
    }

    @Test
    public void adminFiltersByGroupAndOffersReferDriverUnlessSet() {
        login(true, false);
        // The image URL points back at the mock server, which answers through the pic reply.
        String picture = "'imageUrl':'http://127.0.0.1:18080/Tms/pic'}";
        // Groups arrive as B then A; tapping the first shown icon is expected to filter by G2, the
        // group named A.
        ok("GetAllGroups", "[{'groupGuid':'" + G1 + "','groupName':'B'," + picture + ",{'groupGuid':'" + G2 + "','groupName':'A'," + picture + "]")
                .reply("pic", r -> new MockResponse().setBody("picture"));
        RecyclerView list = open();
        TripViewListActivity activity = (TripViewListActivity) list.getContext();
        waitUntil(() -> activity.layoutGroup.getChildCount() == 2);
        ImageView group = activity.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage);
        assertTrue(group.getDrawable() instanceof BitmapDrawable);
        group.performClick();
        // Waits for the reload and for the adapter to settle before the rows are long-pressed.
        waitUntil(() -> count("GetTripHistories") == 2 && list.getAdapter().getItemCount() == 2 && !list.hasPendingAdapterUpdates());
        assertTrue(body("GetTripSummary", 1).contains("'groupGuid':'" + G2 + "'"));

        // Row 0 is trip 1, which already has a refer driver, so the option only reports that; row
        // 1, trip 2, opens the set-driver dialog.
        longPress(list.getChildAt(0), 0);
        assertTrue(texts(latest().getWindow().getDecorView()).contains("Already add refer driver!"));
        longPress(list.getChildAt(1), 0);
        assertTrue(activity.setDriverIdDialog.isShowing());
    }

    @Test
    public void detailShowsAFinishedTrip() {
        String point = "{'longitude':'96.15','latitude':'16.8";
        // Points and charges arrive out of orderId order, some points are marked waiting, and Toll
        // is zero.
        Trip trip = gson(trip(1, "'tripDetails':[" + point + "3','waiting':true,'orderId':4},"
                + point + "0','orderId':1}," + point + "1','orderId':2}," + point + "2','waiting':true,'orderId':3}],"
                + "'tripStartTime':'2024-03-05T09:00:00','tripEndTime':'2024-03-05T09:25:00','totalKm':7.5,'waitingMinute':75,"
                + "'tripChargesDetails':[{'name':'Waiting time','amount':3000,'orderId':2},{'name':'Travel','amount':6000,'orderId':1},"
                + "{'name':'Toll','amount':0,'orderId':3},{'name':'Luggage','amount':1500,'orderId':4}],"
                + "'extraChargeEditHistories':[{'name':'Tax','price':1500,'quantity':1}],"), Trip.class);
        TripDetailActivity activity = launch(TripDetailActivity.class, new Intent().putExtra("Trip", (Parcelable) trip));

        assertTrue(texts(activity.getWindow().getDecorView()).contains("05/03/2024 09:25:00 AM"));
        // Expected in orderId order, with the zero Toll left out, the distance 7.5 shown as 7.50km
        // and 75 waiting minutes shown as 01:15.
        assertEquals(List.of("6,000", "Travel (7.50km)", "3,000", "Waiting time (01:15)", "1,500", "Luggage"),
                texts(activity.findViewById(R.id.extraChargeLayout)));
        // For these four points the screen must draw two polylines.
        assertEquals(2, map(activity).getPolylines().size());

        click(activity, R.id.btnWarning);
        RecyclerView histories = latest().findViewById(R.id.recyclerView);
        waitUntil(() -> histories.getChildCount() == 1);
        assertTrue(texts(histories.getChildAt(0)).containsAll(List.of("Tax", "-1,500")));
    }

    @Test
    public void summaryListsTheGroupsDriversForTheDateAndTimeRange() {
        ok("GetDriverTripSummary", "[{'driverName':'Ko','totalIncome':36000}]");
        TripSummaryActivity activity = launch(TripSummaryActivity.class);
        ((RangeSlider) activity.findViewById(R.id.rsTime)).setValues(7f, 19f);
        click(activity, R.id.btnView);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("Ko", "36,000.00")));
        // toDate defaults to today.
        assertEquals(day(System.currentTimeMillis()), query("GetDriverTripSummary", "toDate"));
        assertEquals("7:0", query("GetDriverTripSummary", "fromTime"));
    }
}
