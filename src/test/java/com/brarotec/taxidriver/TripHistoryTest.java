package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import android.os.*;
import android.print.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.remote.*;
import com.brarotec.kilometertaxi.remote.dao.*;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.slider.RangeSlider;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.junit.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import okhttp3.mockwebserver.MockResponse;

@Config(shadows = {TripHistoryTest.Printer.class, TripHistoryTest.Pdf.class, TripHistoryTest.PdfPage.class})
public class TripHistoryTest extends TmsTest {
    static final String DRIVER = uuid(1), G1 = uuid(21), G2 = uuid(22);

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

    static String trip(int id, String more) {
        return ("{" + more + "'id':" + id + ",'tripGuid':'" + uuid(10 + id) + "','driverGuid':'" + DRIVER + "','driverId':'D-7',"
                + "'driverName':'Ko Aung','plateNo':'1A-2345','tripStartTime':'2024-03-05T09:00:00','tripEndTime':'2024-03-05T09:25:00',"
                + "'totalKm':7.5,'waitingMinute':75,'totalAmount':10500,'commission':900,'tripChargesDetails':[{'name':'Waiting time',"
                + "'amount':3000,'orderId':2},{'name':'Travel','amount':6000,'orderId':1},{'name':'Toll','amount':0,'orderId':3},"
                + "{'name':'Luggage','amount':1500,'orderId':4}]}").replace('\'', '"');
    }

    static String day(long time) {
        return CommonHelper.getStringDate(new Date(time), "yyyy-MM-dd") + "T00:00:00";
    }

    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView)
            all.add(text(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return all;
    }

    @Before
    public void setUp() {
        app.setTmsSetting(gson("{minWalletBalance:1000}", TmsSetting.class));
        app.setGroups(List.of(gson("{groupGuid:'" + G1 + "',groupName:'Zeya',admin:true}", GroupDto.class)));
        login(false, false);
        tms.ok("GetTripSummary", "[3,27000,2700]")
                .paged("GetTripHistories", trip(1, "'referDriverGuid':'" + DRIVER + "',") + "," + trip(2, ""), trip(3, ""))
                .ok("GetTripById", trip(1, ""));
    }

    void login(boolean admin, boolean skipAd) {
        app.setCurrentDriver(gson("{driverGuid:'" + DRIVER + "',admin:" + admin + ",skipAd:" + skipAd + "}", Driver.class));
    }

    RecyclerView open() {
        RecyclerView list = launch(TripViewListActivity.class).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void historyShowsTotalsAndLoadsTheNextPage() {
        RecyclerView list = open();

        assertTrue(texts(list.getRootView().findViewById(R.id.cardviewSummaryInfo)).containsAll(List.of("3", "27,000.00", "2,700.00")));
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("Ko Aung", "10,500.00", "900.00")));
        assertTrue(body("GetTripSummary", 0).contains("\"driverGuid\":\"" + DRIVER + "\""));

        list.scrollBy(0, 10000);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(body("GetTripHistories", 1).contains("\"pageIndex\":1"));
    }

    @Test
    public void searchAndDateRangeFilterTheTotalsAndTheList() {
        TripViewListActivity activity = (TripViewListActivity) open().getContext();
        Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("D-7", true);
        waitUntil(() -> tms.calls("GetTripHistories").size() == 2);
        assertTrue(body("GetTripSummary", 1).contains("\"searchQuery\":\"D-7\""));

        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.filter));
        waitUntil(() -> activity.materialDatePicker.getDialog() != null && activity.materialDatePicker.getDialog().isShowing());
        activity.materialDatePicker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        Pair<Long, Long> range = activity.materialDatePicker.getSelection();
        waitUntil(() -> tms.calls("GetTripHistories").size() == 3);
        String list = body("GetTripHistories", 2);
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
        String referDriver = uuid(2), picture = "'imageUrl':'http://127.0.0.1:18080/Tms/pic'}";
        ok("GetAllGroups", "[{'groupGuid':'" + G1 + "','groupName':'Zeya'," + picture + ",{'groupGuid':'" + G2 + "','groupName':'Aung'," + picture + "]");
        ok("GetDriverByDriverId", "{'driverGuid':'" + referDriver + "','name':'Ko Min'}");
        tms.reply("pic", r -> new MockResponse().setBody("picture")).ok("UpdateReferDriver", "null").ok("ChangeGroupCommission", "null");
        RecyclerView list = open();
        TripViewListActivity activity = (TripViewListActivity) list.getContext();
        waitUntil(() -> activity.layoutGroup.getChildCount() == 2);
        ImageView aung = activity.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage);
        assertTrue(aung.getDrawable() instanceof BitmapDrawable);
        aung.performClick();
        waitUntil(() -> reloaded(list, 2));
        assertTrue(body("GetTripSummary", 1).contains("\"groupGuid\":\"" + G2 + "\""));

        pickFromContextMenu(list.getChildAt(0), 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Already add refer driver!"));

        pickFromContextMenu(list.getChildAt(1), 0);
        Dialog popup = activity.setDriverIdDialog;
        type(popup, R.id.etDriverId, "D-8");
        click(popup, R.id.ivSearch);
        waitUntil(() -> texts(popup.findViewById(R.id.tvName)).contains("Ko Min"));
        click(popup, R.id.btnSave);
        waitUntil(() -> !popup.isShowing() && reloaded(list, 3));
        assertTrue(tms.calls("UpdateReferDriver").get(0).getPath().endsWith("driverGuid=" + referDriver + "&tripId=2"));

        pickFromContextMenu(list.getChildAt(1), 1);
        RecyclerView groups = activity.groupPopupDialog.findViewById(R.id.recyclerView);
        waitUntil(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();
        waitUntil(() -> !activity.groupPopupDialog.isShowing());
        assertTrue(tms.calls("ChangeGroupCommission").get(0).getPath().endsWith("groupGuid=" + G1 + "&tripId=2"));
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
        TripDetailActivity activity = launch(TripDetailActivity.class, new Intent(app, TripDetailActivity.class).putExtra("Trip", trip));

        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(List.of("Z-12", "Ko Aung", "1A-2345",
                "05/03/2024 09:00:00 AM", "05/03/2024 09:25:00 AM", "10,500", "45,000.00")));
        assertEquals(List.of("6,000", "Travel (7.50km)", "3,000", "Waiting time (01:15)", "1,500", "Luggage"),
                texts(activity.findViewById(R.id.extraChargeLayout)));

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
        assertTrue(new BarcodeEncoder().encodeBitmap(uuid(11), BarcodeFormat.QR_CODE, 200, 200).sameAs(qr));
        assertFalse(new BarcodeEncoder().encodeBitmap(uuid(12), BarcodeFormat.QR_CODE, 200, 200).sameAs(qr));

        GoogleMap route = map(activity);
        assertEquals(2, route.getPolylines().size());
        assertEquals(3, route.getPolylines().get(0).getPoints().size());
        assertEquals(16.83, route.getMarkers().get(1).getPosition().latitude, 0);

        assertTrue(activity.findViewById(R.id.btnWarning).isShown());
        click(activity, R.id.btnWarning);
        RecyclerView histories = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitUntil(() -> histories.getChildCount() == 1);
        assertEquals(List.of("Highway toll", "05/03/2024 09:10:00 AM", "x 1", "-1,500"), texts(histories.getChildAt(0)));
    }

    @Test
    public void summaryListsTheGroupsDriversForTheDateAndTimeRange() {
        ok("GetDriverTripSummary", "[{'driverId':'D-7','driverName':'Ko Aung','totalTrip':4,'totalIncome':36000}]");
        TripSummaryActivity activity = launch(TripSummaryActivity.class);
        ((RangeSlider) activity.findViewById(R.id.rsTime)).setValues(7f, 19f);
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(List.of("07:00AM", "07:00PM")));

        click(activity, R.id.btnView);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("D-7", "Ko Aung", "4", "36,000.00")));
        String today = day(System.currentTimeMillis());
        assertEquals("/Tms/GetDriverTripSummary?&groupGuid=" + G1 + "&fromDate=" + today + "&toDate=" + today + "&fromTime=7:0&toTime=19:0",
                tms.calls("GetDriverTripSummary").get(0).getPath().replace("%3A", ":"));
    }
}
