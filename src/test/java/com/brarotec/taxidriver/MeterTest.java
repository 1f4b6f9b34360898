/*
 * Tests the taxi meter: fares from distance, time and extra-charge slabs, the trip lifecycle in
 * MainActivity and JobService, and the drawer. setUp puts a driver, two groups on different price
 * groups, settings and a full charge table straight into the App object, so fares can be checked
 * without network calls. Tests that run a trip call open, which launches MainActivity and then
 * starts the JobService it asked for. Location fixes come through drive, and the fare is read back
 * from the on-screen total.
 */
package com.brarotec.taxidriver;

import static com.brarotec.kilometertaxi.CommonHelper.updateCharges;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.view.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.JobService;
import com.brarotec.kilometertaxi.core.*;
import com.brarotec.kilometertaxi.remote.*;
import com.brarotec.kilometertaxi.remote.dao.*;
import com.google.android.material.navigation.NavigationView;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

public class MeterTest extends TmsTest {
    /**
     * Guid of the first group, which setUp makes current.
     */
    static final UUID GROUP = new UUID(0, 1);
    MainActivity activity;

    /** The app's Gson, with $P and $Q standing for the two price groups. */
    static <T> T json(String text, Class<T> type) {
        return gson(text.replace("$P", "priceGroupGuid:'" + uuid(11) + "'").replace("$Q", "priceGroupGuid:'" + uuid(12) + "'"), type);
    }

    /** Group 1 on price group P (Downtown 1 and Out-of-town 2 slabs), group 2 on Q. */
    @Before
    public void setUp() {
        driver("{driverGuid:'" + uuid(3) + "',userId:'u1',walletAmount:5000,allowLocation:true}");
        app.setGroups(List.of(json("{groupGuid:'" + GROUP + "',$P,useWallet:true}", GroupDto.class), json("{groupGuid:'" + uuid(2) + "',$Q}", GroupDto.class)));
        app.setCurrentGroupGuid(GROUP);
        app.setCurrentGroupId(1);
        // minWalletBalance 1000, a wallet warning at 3000, and allowJumpKm 2, the limit used for
        // jumps between fixes.
        setting("{minWalletBalance:1000,notifyWalletBalance:3000,allowJumpKm:2}");
        app.setPusherSetting(new PusherSetting());
        // Downtown (groupId 1) costs 1000 per km up to 2 km and 500 after; out of town (groupId 2)
        // costs 1000 and then 800. Time costs 60 per minute to minute 5 and 120 after. Base is
        // added automatically, Night only for groupId 2, and Demand only when picked. Price group
        // Q has its own flat rates and a 3000 Airport charge.
        ChargeDto charges = json("{tmsDistanceCharges:[{toKilo:2,price:1000,groupId:1,$P},{fromKilo:2,toKilo:1000,price:500,groupId:1,$P},"
                + "{toKilo:2,price:1000,groupId:2,$P},{fromKilo:2,toKilo:1000,price:800,groupId:2,$P},{toKilo:1000,price:1300,$Q}],"
                + "tmsTimeCharges:[{toMinute:5,price:60,$P},{fromMinute:6,toMinute:10000,price:120,$P},{toMinute:10000,price:80,$Q}],"
                + "tmsExtraCharges:[{name:'Base',price:300,autoAdd:true,$P},{name:'Night',price:200,autoAdd:true,groupId:2,$P},"
                + "{extraChargeGuid:'" + uuid(13) + "',name:'Demand',price:400,$P},{name:'Airport',price:3000,autoAdd:true,$Q}]}", ChargeDto.class);
        app.setDistanceCharges(charges.getTmsDistanceCharges());
        app.setTimeCharges(charges.getTmsTimeCharges());
        app.setExtraCharges(charges.getTmsExtraCharges());
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // JobService keeps app and the location-update flag in static fields, which outlive one
        // test, so they are reset before each one.
        ReflectionHelpers.setStaticField(JobService.class, "app", null);
        ReflectionHelpers.setStaticField(JobService.class, "isUpdatingLocation", false);
    }

    /** A trip running since an earlier launch, on the Downtown card. */
    void running(double km, double seconds) {
        // A started trip on the first group with the given km and seconds, set as the current job
        // before any screen opens.
        Job job = json("{tripStarted:true,tripGuid:'" + uuid(5) + "',groupGuid:'" + GROUP + "',totalKm:" + km + ",time:" + seconds + "}", Job.class);
        job.setStartTime(new Date());
        app.setCurrentJob(job);
    }

    void open() {
        activity = launch(MainActivity.class);
        // MainActivity is expected to have asked for JobService; the service is built from that
        // queued intent and given its first start command.
        Robolectric.buildService(JobService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    String text(int id) {
        return text(activity.findViewById(id));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idle time after each click lets work scheduled by the click run before the next read.
        idle(2000);
    }

    /**
     * Presses the positive button of the newest dialog, then runs what is due now.
     */
    void confirm() {
        ((AlertDialog) latest()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static void tapRow(RecyclerView list) {
        // Idling first lets the list lay out its rows; getChildAt(0) would be null before layout.
        idle(100);
        list.getChildAt(0).performClick();
        idle(100);
    }

    @Test
    public void slabsByDistanceAndMinutesFilteredByPriceGroupGroupIdAndAutoAdd() {
        // 3.5 km downtown: Base 300, first slab 2 × 1000 = 2000, second slab 1.5 × 500 = 750.
        // Night is skipped because it needs groupId 2.
        assertEquals(300 + 2000 + 750, updateCharges(app, 3.5, 0, 0));
        // For 7 minutes 30 seconds: 5 × 60 = 300 in the first slab, minutes 6 and 7 at 120, and
        // the half minute at 120 gives 60, plus Base 300.
        assertEquals(300 + 300 + 120 * 2 + 60, updateCharges(app, 0, 7, 30));
        app.setCurrentGroupId(2);
        // Out of town adds Night 200 and uses 800 above 2 km: 1.5 × 800 = 1200.
        assertEquals(300 + 200 + 2000 + 1200, updateCharges(app, 3.5, 0, 0));
        app.setCurrentGroupGuid(new UUID(0, 2));
        // The second group uses price group Q, so only Q rows count: Airport 3000, 3.5 × 1300 =
        // 4550, and 7.5 minutes at 80 = 560 + 40.
        assertEquals(3000 + 4550 + 80 * 7 + 40, updateCharges(app, 3.5, 7, 30));
        app.setCurrentGroupGuid(GROUP);
        app.setTimeCharges(json("{tmsTimeCharges:[{toMinute:5,price:60,$P},{fromMinute:6,toMinute:10,price:120,$P},{fromMinute:11,toMinute:10000,price:200,$P}]}", ChargeDto.class).getTmsTimeCharges());
        // Three five-minute slabs for 15 minutes; groupId is still 2, so Night stays in.
        assertEquals(300 + 200 + 60 * 5 + 120 * 5 + 200 * 5, updateCharges(app, 0, 15, 0));
    }

    @Test
    public void jumpsAndPausedFixesAreNotCharged() {
        app.getCurrentDriver().setAllowLocation(false);
        Robolectric.buildService(JobService.class).create();
        app.setCurrentJob(new Job());
        JobService.startTrip(app);
        drive(0, 1, 6, 7);
        JobService.setTripPause(true, app);
        drive(7.5);
        JobService.setTripPause(false, app);
        drive(8.5, 9.5);
        // Three kilometres is expected: the hop from 1 to 6 exceeds the 2-km jump limit, and
        // nothing around the pause is charged.
        assertEquals(3, app.getCurrentJob().getTotalKm(), 0.01);
    }

    @Test
    public void tripFromStartToStoredTrip() {
        drive(0);
        ok("UpdateTripStart", "'2024-05-03T10:00:00'");
        open();
        click(R.id.btnStartStop);
        waitUntil(() -> "FINISH".equals(text(R.id.btnStartStop)));

        drive(0, 1, 2, 2.5);
        idle(2000);
        // The fixes cover 2.5 km: Base 300 + 2000 + 0.5 × 500 = 2550.
        assertEquals("2550", text(R.id.totalAmountTextView));
        waitUntil(() -> count("UpdateLocation") > 0);

        click(R.id.btnWaitingStartStop);
        drive(3);
        // Waiting must last at least two seconds of trip time before it is stopped.
        waitUntil(() -> app.getCurrentJob().getTime() >= 2);
        click(R.id.btnWaitingStartStop);
        double seconds = app.getCurrentJob().getTime();
        // Waiting falls in the first time slab at 60 per minute, which is 1 per second, so the
        // total rises by the whole seconds waited.
        assertEquals(String.valueOf(2550 + (int) seconds), text(R.id.totalAmountTextView));

        // Finishing echoes the saved trip back and reloads the driver with a wallet of 4200, which
        // the balance must show as 4,200.00.
        echo("AddTripMyanmar").ok("GetDriverByUserId", "{'walletAmount':4200}");
        click(R.id.btnStartStop);
        confirm();
        waitUntil(() -> "START".equals(text(R.id.btnStartStop)) && text(R.id.mainScreenBalance).equals("4,200.00"));
        opens(TripDetailActivity.class, next(activity));
        Trip sent = json(body("AddTripMyanmar", 0), Trip.class);
        // The sent trip keeps the fractional seconds, so its total is compared with the unrounded
        // value.
        assertEquals(2550 + seconds, sent.getTotalAmount(), 0);
        String rows = "";
        for (TripChargesDetail row : sent.getTripChargesDetails())
            rows += row.getOrderId() + row.getName() + Math.round(row.getAmount()) + " ";
        // Rows go out in order: Base first, then distance (2000 + 250 = 2250), then waiting.
        assertEquals("1Base300 2Travel Distance2250 3Waiting Cost" + (int) seconds + " ", rows);
    }

    @Test
    public void extraChargeAddAndRemove() {
        running(0, 0);
        echo("AddExtraChargeEditHistory");
        open();
        click(R.id.btnDemand);
        RecyclerView offered = latest().findViewById(R.id.recyclerView);
        tapRow(offered);
        tapRow(offered);
        // Two taps on the offered row add the 400 Demand charge twice: 300 Base + 800 = 1100.
        assertEquals("1100", text(R.id.totalAmountTextView));
        tapRow(activity.findViewById(R.id.recyclerViewExtraCharge));
        // One tap on the running list takes a single Demand off, back to 700, and the edit history
        // sent carries the trip guid.
        waitUntil(() -> text(R.id.totalAmountTextView).equals("700"));
        assertTrue(body("AddExtraChargeEditHistory", 0).contains(uuid(5)));
    }

    @Test
    public void runningTripIsRestoredAndOutOfTownChangesTheFare() {
        // With 2.5 km, 450 seconds and one Demand: Base 300 + Demand 400 + 2000 + 250 + time 300 +
        // 240 + 60 = 3550. The 450 s shows as 00:07:30.
        running(2.5, 450);
        app.getExtraCharges().get(2).setQuantity(1);
        app.setCurrentExtraCharges(app.getExtraCharges().subList(2, 3));
        open();
        assertEquals("3550", text(R.id.totalAmountTextView));
        assertEquals("00:07:30", text(R.id.totalTimeTextView));
        drive(0, 1);
        // One more kilometre at 500 gives 4050.
        assertEquals("4050", text(R.id.totalAmountTextView));
        click(R.id.cardViewOutOfTown);
        // Out of town switches to groupId 2: Night 200 joins and the 1.5 km past 2 km costs 800
        // instead of 500 (+450), so 4050 + 650 = 4700.
        assertEquals("4700", text(R.id.totalAmountTextView));

        refuse("AddTripMyanmar", "Offline");
        click(R.id.btnStartStop);
        confirm();
        waitUntil(() -> "Offline".equals(toast()));
        // A refused save leaves the trip's extra charges in place.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewExtraCharge)).getAdapter().getItemCount());
    }

    @Test
    public void floatingFareIsAddedOnceAndRemovedWithTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<JobService> service = Robolectric.buildService(JobService.class).create().startCommand(0, 1);
        View widget = ReflectionHelpers.getStaticField(JobService.class, "mFloatingView");
        service.startCommand(0, 2);
        // A second start command keeps the same floating view instead of adding another.
        assertSame(widget, ReflectionHelpers.getStaticField(JobService.class, "mFloatingView"));
        idle(0);
        assertTrue(widget.isAttachedToWindow());
        service.destroy();
        idle(0);
        // Destroying the service detaches the view.
        assertFalse(widget.isAttachedToWindow());
    }

    @Test
    public void refusedStartOnThePickedGroupOpensWalletAgents() {
        drive(0);
        app.setCurrentGroupGuid(new UUID(0, 2));
        refuse("UpdateTripStart", "Please top up your wallet.");
        open();
        click(R.id.btnStartStop);
        waitUntil(() -> "Please top up your wallet.".equals(message()));
        // The start request carries the picked group's guid.
        assertEquals(uuid(2), query("UpdateTripStart", "groupGuid"));
        // After the refusal message, the wallet agents screen is the next one started.
        opens(WalletAgentActivity.class, next(activity));
    }

    @Test
    public void drawerShowsDriverAndOpensItems() {
        app.getGroups().get(0).setAdmin(true);
        // 2000 is below the 3000 warning level, so the wallet status card shows.
        app.getCurrentDriver().setWalletAmount(2000);
        app.getTmsSetting().setUseMap(true);
        ok("GetTmsCharge", "{'tmsDistanceCharges':[{}]}").ok("GetDriverByUserId", "{'walletAmount':2500}");
        activity = launch(MainActivity.class);
        NavigationView nav = activity.findViewById(R.id.navigationView);
        assertEquals("2,000.00", text(nav.getHeaderView(0).findViewById(R.id.tvHeaderPoint)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewWalletStatus).getVisibility());
        Menu menu = nav.getMenu();
        assertFalse(menu.findItem(R.id.nav_Admin).isVisible());
        menu.performIdentifierAction(R.id.nav_Member, 0);
        opens(ManageCarActivity.class, next(activity));
        // Restore reloads the driver and the charge table: the balance becomes 2,500.00 and one
        // distance row replaces the cached ones.
        menu.performIdentifierAction(R.id.nav_Restore, 0);
        waitUntil(() -> text(R.id.mainScreenBalance).equals("2,500.00"));
        assertEquals(1, app.getDistanceCharges().size());

        click(R.id.btnMap);
        // Confirming the map dialog turns map use off.
        confirm();
        assertFalse(app.isUseMap());
    }
}
