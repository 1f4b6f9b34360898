package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.json;
import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.slider.RangeSlider;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripHistoryTest.Printer.class, TripHistoryTest.Pdf.class, TripHistoryTest.PdfPage.class})
public class TripHistoryTest {
    static final String DRIVER = "d9000000-0000-4000-8000-000000000001", GROUP = "a9000000-0000-4000-8000-00000000000",
            TRIP = "e9000000-0000-4000-8000-00000000000";
    FakeTms tms;
    App app;

    /** Robolectric has no print service and no PDF natives: the job is kept, its pages record the text drawn. */
    @Implements(PrintManager.class)
    public static class Printer {
        static String job;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            job = name;
            adapter = documentAdapter;
            return null;
        }
    }

    @Implements(PdfDocument.class)
    public static class Pdf {
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int w, int h, int l, int t, int r, int b) {
            return 1;
        }
    }

    @Implements(PdfDocument.Page.class)
    public static class PdfPage {
        static final List<String> text = new ArrayList<>();
        @RealObject
        PdfDocument.Page page;

        @Implementation
        protected void finish() {
            ShadowCanvas canvas = shadowOf(page.getCanvas());
            for (int i = 0; i < canvas.getTextHistoryCount(); i++)
                text.add(canvas.getDrawnTextEvent(i).text);
        }
    }

    static <T> T gson(String json, Class<T> type) {
        return SharedPreferenceHelper.getGson().fromJson(json.replace('\'', '"'), type);
    }

    static String trip(int id, String more) {
        return ("{" + more + "'id':" + id + ",'tripGuid':'" + TRIP + id + "','driverGuid':'" + DRIVER + "','driverId':'D-7',"
                + "'driverName':'Ko Aung','plateNo':'1A-2345','tripStartTime':'2024-03-05T09:00:00','tripEndTime':'2024-03-05T09:25:00',"
                + "'totalKm':7.5,'waitingMinute':75,'totalAmount':10500,'commission':900,'tripChargesDetails':[{'name':'Waiting time',"
                + "'amount':3000,'orderId':2},{'name':'Travel','amount':6000,'orderId':1},{'name':'Toll','amount':0,'orderId':3},"
                + "{'name':'Luggage','amount':1500,'orderId':4}]}").replace('\'', '"');
    }

    static String body(RecordedRequest request) {
        return request.getBody().clone().readUtf8();
    }

    static String day(long time) {
        return CommonHelper.getStringDate(new Date(time), "yyyy-MM-dd") + "T00:00:00";
    }

    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView)
            all.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    @Before
    public void setUp() throws Exception {
        tms = new FakeTms().start();
        app = (App) RuntimeEnvironment.getApplication();
        app.setTmsSetting(gson("{'minWalletBalance':1000}", TmsSetting.class));
        app.setGroups(List.of(gson("{'groupGuid':'" + GROUP + "1','groupName':'Zeya','admin':true}", GroupDto.class)));
        login(false, false);
        tms.ok("GetTripSummary", "[3,27000,2700]");
        tms.reply("GetTripHistories", r -> json(body(r).contains("\"pageIndex\":1")
                ? "{\"success\":true,\"pageIndex\":1,\"resultObject\":[" + trip(3, "") + "]}"
                : "{\"success\":true,\"hasNextPage\":true,\"resultObject\":[" + trip(1, "'referDriverGuid':'" + DRIVER + "',") + "," + trip(2, "") + "]}"));
        tms.ok("GetTripById", trip(1, ""));
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    void login(boolean admin, boolean skipAd) {
        app.setCurrentDriver(gson("{'driverGuid':'" + DRIVER + "','name':'Ko Aung','admin':" + admin + ",'skipAd':" + skipAd + "}", Driver.class));
    }

    RecyclerView open() {
        RecyclerView list = Robolectric.buildActivity(TripViewListActivity.class).setup().get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void historyShowsTotalsAndLoadsTheNextPage() {
        RecyclerView list = open();

        assertTrue(texts(list.getRootView().findViewById(R.id.cardviewSummaryInfo)).containsAll(List.of("3", "27,000.00", "2,700.00")));
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("Ko Aung", "10,500.00", "900.00")));
        assertTrue(body(tms.calls("GetTripSummary").get(0)).contains("\"driverGuid\":\"" + DRIVER + "\""));

        list.scrollBy(0, 10000);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(body(tms.calls("GetTripHistories").get(1)).contains("\"pageIndex\":1"));
    }

    @Test
    public void searchAndDateRangeFilterTheTotalsAndTheList() {
        TripViewListActivity activity = (TripViewListActivity) open().getContext();
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("D-7", true);
        waitUntil(() -> tms.calls("GetTripHistories").size() == 2);
        assertTrue(body(tms.calls("GetTripSummary").get(1)).contains("\"searchQuery\":\"D-7\""));

        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.filter));
        waitUntil(() -> activity.materialDatePicker.getDialog() != null && activity.materialDatePicker.getDialog().isShowing());
        activity.materialDatePicker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        Pair<Long, Long> range = activity.materialDatePicker.getSelection();
        waitUntil(() -> tms.calls("GetTripHistories").size() == 3);
        String list = body(tms.calls("GetTripHistories").get(2));
        assertTrue(list, list.contains("\"fromDate\":\"" + day(range.first) + "\",\"toDate\":\"" + day(range.second) + "\",\"searchQuery\":\"D-7\""));
    }

    @Test
    public void mapOpensTheDetailWithOrWithoutTheRewardedAd() {
        for (boolean skipAd : new boolean[]{false, true}) {
            login(false, skipAd);
            RecyclerView list = open();
            list.getChildAt(0).findViewById(R.id.btnMap).performClick();
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(TripDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, ((Trip) intent.getParcelableExtra("Trip")).getId());
        }
    }

    @Test
    public void printLoadsTheTripAndPrintsItsInvoice() throws Exception {
        open().getChildAt(0).findViewById(R.id.btnPrint).performClick();
        waitUntil(() -> Printer.job != null);
        assertEquals("Kilometer Taxi Invoice 1", Printer.job);

        Printer.adapter.onLayout(null, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
        }, null);
        try (ParcelFileDescriptor file = ParcelFileDescriptor.open(File.createTempFile("invoice", ".pdf"), ParcelFileDescriptor.MODE_READ_WRITE)) {
            Printer.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, file, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
            });
        }
        String text = String.join("|", PdfPage.text);
        assertTrue(text, text.contains("Driver|Ko Aung (D-7)|Plate No|1A-2345|Start|05/03/2024 09:00:00 AM|End|05/03/2024 09:25:00 AM"));
        assertTrue(text, text.contains("|Travel|6,000|Waiting time|3,000|Luggage|1,500|||Total|10,500"));
    }

    @Test
    public void adminFiltersByGroupAndSetsTheReferDriverUnlessSetOrTheGroupByLongPress() {
        login(true, false);
        String referDriver = DRIVER.replace('1', '2'), picture = "'imageUrl':'http://127.0.0.1:18080/Tms/pic'}";
        tms.ok("GetAllGroups", ("[{'groupGuid':'" + GROUP + "1','groupName':'Zeya'," + picture + ",{'groupGuid':'" + GROUP + "2','groupName':'Aung',"
                + picture + "]").replace('\'', '"')).reply("pic", r -> new MockResponse().setBody("picture"));
        tms.ok("UpdateReferDriver", "null").ok("ChangeGroupCommission", "null");
        tms.ok("GetDriverByDriverId", "{\"driverGuid\":\"" + referDriver + "\",\"name\":\"Ko Min\"}");
        RecyclerView list = open();
        TripViewListActivity activity = (TripViewListActivity) list.getContext();
        waitUntil(() -> activity.layoutGroup.getChildCount() == 2);
        ImageView aung = activity.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage);
        assertTrue(aung.getDrawable() instanceof BitmapDrawable);
        aung.performClick();
        waitUntil(() -> reloaded(list, 2));
        assertTrue(body(tms.calls("GetTripSummary").get(1)).contains("\"groupGuid\":\"" + GROUP + "2\""));

        pickFromContextMenu(list.getChildAt(0), 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Already add refer driver!"));

        pickFromContextMenu(list.getChildAt(1), 0);
        Dialog popup = activity.setDriverIdDialog;
        ((TextView) popup.findViewById(R.id.etDriverId)).setText("D-8");
        popup.findViewById(R.id.ivSearch).performClick();
        waitUntil(() -> texts(popup.findViewById(R.id.tvName)).contains("Ko Min"));
        popup.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> !popup.isShowing() && reloaded(list, 3));
        assertTrue(tms.calls("UpdateReferDriver").get(0).getPath().endsWith("driverGuid=" + referDriver + "&tripId=2"));

        pickFromContextMenu(list.getChildAt(1), 1);
        RecyclerView groups = activity.groupPopupDialog.findViewById(R.id.recyclerView);
        waitUntil(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        waitUntil(() -> !activity.groupPopupDialog.isShowing());
        assertTrue(tms.calls("ChangeGroupCommission").get(0).getPath().endsWith("groupGuid=" + GROUP + "1&tripId=2"));
    }

    boolean reloaded(RecyclerView list, int requests) {
        return tms.calls("GetTripHistories").size() == requests && list.getAdapter().getItemCount() == 2 && !list.hasPendingAdapterUpdates();
    }

    void pickFromContextMenu(View row, int position) {
        row.performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
    }

    @Test
    public void detailShowsAFinishedTrip() throws Exception {
        String point = "{'longitude':'96.15','latitude':'16.8";
        Trip trip = gson(trip(1, "'groupDriverId':'Z-12','walletBalance':45000,'tripDetails':[" + point + "3','waiting':true,'orderId':4},"
                + point + "0','orderId':1}," + point + "1','orderId':2}," + point + "2','waiting':true,'orderId':3}],"
                + "'extraChargeEditHistories':[{'name':'Highway toll','price':1500,'quantity':1,'createdDate':'2024-03-05T09:10:00'}],"), Trip.class);
        TripDetailActivity activity = Robolectric.buildActivity(TripDetailActivity.class,
                new Intent(app, TripDetailActivity.class).putExtra("Trip", trip)).setup().get();

        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(List.of("Z-12", "Ko Aung", "1A-2345",
                "05/03/2024 09:00:00 AM", "05/03/2024 09:25:00 AM", "10,500", "45,000.00")));
        assertEquals(List.of("6,000", "Travel (7.50km)", "3,000", "Waiting time (01:15)", "1,500", "Luggage"),
                texts(activity.findViewById(R.id.extraChargeLayout)));

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        assertTrue(new BarcodeEncoder().encodeBitmap(TRIP + 1, BarcodeFormat.QR_CODE, 200, 200).sameAs(qr));
        assertFalse(new BarcodeEncoder().encodeBitmap(TRIP + 2, BarcodeFormat.QR_CODE, 200, 200).sameAs(qr));

        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        waitUntil(() -> map.getMap() != null);
        GoogleMap route = map.getMap();
        assertEquals(2, route.getPolylines().size());
        assertEquals(3, route.getPolylines().get(0).getPoints().size());
        assertEquals(16.83, route.getMarkers().get(1).getPosition().latitude, 0);

        assertTrue(activity.findViewById(R.id.btnWarning).isShown());
        activity.findViewById(R.id.btnWarning).performClick();
        RecyclerView histories = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> histories.getChildCount() == 1);
        assertEquals(List.of("Highway toll", "05/03/2024 09:10:00 AM", "x 1", "-1,500"), texts(histories.getChildAt(0)));
    }

    @Test
    public void summaryListsTheGroupsDriversForTheDateAndTimeRange() {
        tms.ok("GetDriverTripSummary", "[{\"driverId\":\"D-7\",\"driverName\":\"Ko Aung\",\"totalTrip\":4,\"totalIncome\":36000}]");
        TripSummaryActivity activity = Robolectric.buildActivity(TripSummaryActivity.class).setup().get();
        ((RangeSlider) activity.findViewById(R.id.rsTime)).setValues(7f, 19f);
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(List.of("07:00AM", "07:00PM")));

        activity.findViewById(R.id.btnView).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("D-7", "Ko Aung", "4", "36,000.00")));
        String today = day(System.currentTimeMillis());
        assertEquals("/Tms/GetDriverTripSummary?&groupGuid=" + GROUP + "1&fromDate=" + today + "&toDate=" + today + "&fromTime=7:0&toTime=19:0",
                tms.calls("GetDriverTripSummary").get(0).getPath().replace("%3A", ":"));
    }
}
