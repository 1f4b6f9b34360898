package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.location.*;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

public class MeterTest extends TmsTest {
    public static final UUID GROUP = new UUID(0, 1), AIRPORT_GROUP = new UUID(0, 2);
    MainActivity activity;

    /** The app's Gson, with $P and $Q standing for the two price groups. */
    static <T> T json(String text, Class<T> type) {
        return gson(text.replace("$P", "priceGroupGuid:'" + uuid(11) + "'").replace("$Q", "priceGroupGuid:'" + uuid(12) + "'"), type);
    }

    /** A driver of two groups: the first on price group P with Downtown (1) and Out-of-town (2) slabs, the second on Q. */
    public static App session() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCurrentDriver(json("{driverGuid:'" + uuid(3) + "',userId:'u1',driverId:'K-7',walletAmount:5000,allowLocation:true}", Driver.class));
        app.setGroups(List.of(json("{groupGuid:'" + GROUP + "',$P,useWallet:true}", GroupDto.class), json("{groupGuid:'" + AIRPORT_GROUP + "',$Q}", GroupDto.class)));
        app.setCurrentGroupGuid(GROUP);
        app.setTmsSetting(json("{minWalletBalance:1000,notifyWalletBalance:3000,allowJumpKm:2}", TmsSetting.class));
        app.setPusherSetting(new PusherSetting());
        ChargeDto charges = json("{tmsDistanceCharges:[{toKilo:2,price:1000,groupId:1,$P},{fromKilo:2,toKilo:1000,price:500,groupId:1,$P},"
                + "{toKilo:2,price:1000,groupId:2,$P},{fromKilo:2,toKilo:1000,price:800,groupId:2,$P},{toKilo:1000,price:1300,$Q}],"
                + "tmsTimeCharges:[{toMinute:5,price:60,$P},{fromMinute:6,toMinute:10000,price:120,$P},{toMinute:10000,price:80,$Q}],"
                + "tmsExtraCharges:[{name:'Base',price:300,autoAdd:true,$P},{name:'Night',price:200,autoAdd:true,groupId:2,$P},"
                + "{extraChargeGuid:'" + uuid(13) + "',name:'Demand',price:400,$P},{name:'Airport',price:3000,autoAdd:true,$Q}]}", ChargeDto.class);
        app.setDistanceCharges(charges.getTmsDistanceCharges());
        app.setTimeCharges(charges.getTmsTimeCharges());
        app.setExtraCharges(charges.getTmsExtraCharges());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ReflectionHelpers.setStaticField(JobService.class, "app", null);
        ReflectionHelpers.setStaticField(JobService.class, "isUpdatingLocation", false);
        return app;
    }

    /** GPS fixes, each km kilometres north of the start point. */
    public static void drive(double... km) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (double k : km) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(16.8 + k / 111.195);
            location.setAccuracy(5);
            location.setSpeed(10);
            shadowOf(manager).simulateLocation(location);
            idle(0);
        }
    }

    /** A trip running since an earlier launch, on the Downtown card. */
    public static Job running(App app, double km, double seconds) {
        Job job = json("{tripStarted:true,tripGuid:'" + uuid(5) + "',totalKm:" + km + ",time:" + seconds + "}", Job.class);
        job.setGroupGuid(GROUP);
        job.setStartTime(new Date());
        app.setCurrentJob(job);
        app.setCurrentGroupId(1);
        return job;
    }

    @Before
    public void setUp() {
        session();
    }

    void open() {
        activity = launch(MainActivity.class);
        Robolectric.buildService(JobService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    String text(int id) {
        return text(activity.findViewById(id));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(2000);
    }

    <T> T sent(String name, Class<T> type) {
        return json(body(tms.calls(name).get(0)), type);
    }

    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void tripFromStartToStoredTrip() {
        drive(0);
        tms.ok("UpdateTripStart", "\"2024-05-03T10:00:00\"");
        open();
        click(R.id.btnStartStop);
        waitUntil(() -> "FINISH".equals(text(R.id.btnStartStop)));
        assertEquals("300", text(R.id.totalAmountTextView));

        drive(0, 1, 2, 2.5);
        idle(2000);
        assertEquals(2.5, app.getCurrentJob().getTotalKm(), 0.01);
        assertEquals("2550", text(R.id.totalAmountTextView));
        waitUntil(() -> !tms.calls("UpdateLocation").isEmpty());

        click(R.id.btnWaitingStartStop);
        drive(3);
        waitUntil(() -> app.getCurrentJob().getTime() >= 2);
        click(R.id.btnWaitingStartStop);
        double seconds = app.getCurrentJob().getTime();
        assertEquals(String.valueOf(2550 + (int) seconds), text(R.id.totalAmountTextView));

        tms.echo("AddTripMyanmar").ok("GetDriverByUserId", "{\"walletAmount\":4200}");
        click(R.id.btnStartStop);
        confirm();
        waitUntil(() -> "START".equals(text(R.id.btnStartStop)) && text(R.id.mainScreenBalance).equals("4,200.00"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Trip sent = sent("AddTripMyanmar", Trip.class);
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sent.getTripGuid(), ((Trip) detail.getParcelableExtra("Trip")).getTripGuid());
        assertEquals(2550 + seconds, sent.getTotalAmount(), 0);
        assertEquals(2.5, sent.getTotalKm(), 0.01);
        assertEquals(GROUP.toString(), sent.getGroupGuid());
        String rows = "";
        for (TripChargesDetail row : sent.getTripChargesDetails())
            rows += row.getOrderId() + row.getName() + Math.round(row.getAmount()) + " ";
        assertEquals("1Base300 2Travel Distance2250 3Waiting Cost" + (int) seconds + " ", rows);
        assertTrue(sent.getTripDetails().size() >= 3);
        assertFalse(app.getCurrentJob().isTripStarted());
    }

    static void tapRow(RecyclerView list, int position) {
        idle(100);
        list.getChildAt(position).performClick();
        idle(100);
    }

    @Test
    public void extraChargeAddAndRemove() {
        Job job = running(app, 0, 0);
        tms.echo("AddExtraChargeEditHistory");
        open();
        click(R.id.btnDemand);
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(1, offered.getAdapter().getItemCount());
        tapRow(offered, 0);
        tapRow(offered, 0);
        assertEquals("1100", text(R.id.totalAmountTextView));
        RecyclerView added = activity.findViewById(R.id.recyclerViewExtraCharge);
        tapRow(added, 0);
        waitUntil(() -> text(R.id.totalAmountTextView).equals("700"));
        assertEquals(1, app.getCurrentExtraCharges().get(0).getQuantity());
        ExtraCharge sent = sent("AddExtraChargeEditHistory", ExtraCharge.class);
        assertEquals(job.getTripGuid(), sent.getTripGuid());
        assertEquals("Demand", sent.getName());
    }

    @Test
    public void runningTripIsRestored() {
        running(app, 2.5, 450);
        app.getExtraCharges().get(2).setQuantity(1);
        app.setCurrentExtraCharges(app.getExtraCharges().subList(2, 3));
        open();
        assertEquals("FINISH", text(R.id.btnStartStop));
        assertEquals("3550", text(R.id.totalAmountTextView));
        assertEquals("00:07:30", text(R.id.totalTimeTextView));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewExtraCharge)).getAdapter().getItemCount());
        drive(0, 1);
        assertEquals(3.5, app.getCurrentJob().getTotalKm(), 0.01);
        assertEquals("4050", text(R.id.totalAmountTextView));
    }

    @Test
    public void refusedStartOpensWalletAgents() {
        drive(0);
        tms.refuse("UpdateTripStart", "Please top up your wallet.");
        open();
        click(R.id.btnStartStop);
        waitUntil(() -> "Please top up your wallet.".equals(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message))));
        assertEquals(WalletAgentActivity.class.getName(), nextScreen(activity));
        assertEquals("START", text(R.id.btnStartStop));
    }

    @Test
    public void drawerShowsDriverAndOpensItems() {
        app.getGroups().get(0).setAdmin(true);
        app.getCurrentDriver().setWalletAmount(2000);
        app.getTmsSetting().setUseMap(true);
        ok("GetTmsCharge", "{'tmsDistanceCharges':[{'toKilo':1000,'price':700}]}");
        tms.ok("GetDriverByUserId", "{\"walletAmount\":2500}");
        activity = launch(MainActivity.class);
        NavigationView nav = activity.findViewById(R.id.navigationView);
        assertEquals("2,000.00", text(nav.getHeaderView(0).findViewById(R.id.tvHeaderPoint)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewWalletStatus).getVisibility());
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.nav_Member).isVisible() && menu.findItem(R.id.nav_topup).isVisible() && menu.findItem(R.id.nav_battery).isVisible());
        assertFalse(menu.findItem(R.id.nav_Admin).isVisible() || menu.findItem(R.id.nav_location).isVisible());
        menu.performIdentifierAction(R.id.nav_Member, 0);
        assertEquals(ManageCarActivity.class.getName(), nextScreen(activity));
        menu.performIdentifierAction(R.id.nav_Restore, 0);
        waitUntil(() -> text(R.id.mainScreenBalance).equals("2,500.00"));
        assertEquals(1, app.getDistanceCharges().size());

        click(R.id.btnMap);
        confirm();
        assertFalse(app.isUseMap());
        assertTrue(activity.isFinishing());
    }
}
