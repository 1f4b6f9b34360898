package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.JobService;
import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.core.Job;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.Trip;
import com.brarotec.kilometertaxi.remote.TripChargesDetail;
import com.brarotec.kilometertaxi.remote.dao.ChargeDto;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.PusherSetting;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    public static final UUID GROUP = UUID.fromString("a1000000-0000-4000-8000-000000000001");
    public static final UUID AIRPORT_GROUP = UUID.fromString("a1000000-0000-4000-8000-000000000002");
    FakeTms tms;
    App app;
    MainActivity activity;

    /** Gson of the app, with $P and $Q standing for the two price groups. */
    static <T> T json(String text, Class<T> type) {
        return SharedPreferenceHelper.getGson().fromJson(text.replace("$P", "priceGroupGuid:'b1000000-0000-4000-8000-000000000001'")
                .replace("$Q", "priceGroupGuid:'b1000000-0000-4000-8000-000000000002'"), type);
    }

    /**
     * A signed-in driver of two groups: the first on price group P, with Downtown (1) and
     * Out-of-town (2) distance slabs, two minute slabs and extras; the second on Q.
     */
    public static App session() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.setCurrentDriver(json("{driverGuid:'d1000000-0000-4000-8000-000000000001',userId:'u1',driverId:'K-7',name:'Aung',walletAmount:5000,allowLocation:true}", Driver.class));
        app.setGroups(List.of(json("{groupGuid:'" + GROUP + "',$P,useWallet:true}", GroupDto.class), json("{groupGuid:'" + AIRPORT_GROUP + "',$Q}", GroupDto.class)));
        app.setCurrentGroupGuid(GROUP);
        app.setTmsSetting(json("{minWalletBalance:1000,notifyWalletBalance:3000,allowJumpKm:2}", TmsSetting.class));
        app.setPusherSetting(new PusherSetting());
        ChargeDto charges = json("{tmsDistanceCharges:[{toKilo:2,price:1000,groupId:1,$P},{fromKilo:2,toKilo:1000,price:500,groupId:1,$P},"
                + "{toKilo:2,price:1000,groupId:2,$P},{fromKilo:2,toKilo:1000,price:800,groupId:2,$P},{toKilo:1000,price:1300,$Q}],"
                + "tmsTimeCharges:[{toMinute:5,price:60,$P},{fromMinute:6,toMinute:10000,price:120,$P},{toMinute:10000,price:80,$Q}],"
                + "tmsExtraCharges:[{name:'Base',price:300,commission:50,autoAdd:true,$P},{name:'Night',price:200,autoAdd:true,groupId:2,$P},"
                + "{extraChargeGuid:'c3000000-0000-4000-8000-000000000003',name:'Demand',price:400,$P},{name:'Airport',price:3000,autoAdd:true,$Q}]}", ChargeDto.class);
        app.setDistanceCharges(charges.getTmsDistanceCharges());
        app.setTimeCharges(charges.getTmsTimeCharges());
        app.setExtraCharges(charges.getTmsExtraCharges());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ReflectionHelpers.setStaticField(JobService.class, "app", null);
        ReflectionHelpers.setStaticField(JobService.class, "isUpdatingLocation", false);
        return app;
    }

    /** A fix from the GPS, km kilometres north of the start point. */
    public static void drive(double... km) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (double k : km) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(16.8 + k / 111.195);
            location.setAccuracy(5);
            location.setSpeed(10);
            shadowOf(manager).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A trip running since an earlier launch, on the Downtown card. */
    public static Job running(App app, double km, double seconds) {
        Job job = json("{tripStarted:true,tripGuid:'e1000000-0000-4000-8000-000000000001',totalKm:" + km + ",time:" + seconds + "}", Job.class);
        job.setGroupGuid(GROUP);
        job.setStartTime(new Date());
        app.setCurrentJob(job);
        app.setCurrentGroupId(1);
        return job;
    }

    @Before
    public void setUp() throws Exception {
        tms = new FakeTms().start();
        app = session();
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(JobService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    void echo(String name) {
        tms.reply(name, r -> FakeTms.json(FakeTms.okBody(r.getBody().clone().readUtf8())));
    }

    <T> T sent(String name, Class<T> type) {
        return json(tms.calls(name).get(0).getBody().readUtf8(), type);
    }

    String nextScreen() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2.5, app.getCurrentJob().getTotalKm(), 0.01);
        assertEquals("2550", text(R.id.totalAmountTextView));
        waitUntil(() -> !tms.calls("UpdateLocation").isEmpty());

        click(R.id.btnWaitingStartStop);
        drive(3);
        waitUntil(() -> app.getCurrentJob().getTime() >= 2);
        click(R.id.btnWaitingStartStop);
        double seconds = app.getCurrentJob().getTime();
        assertEquals(2.5, app.getCurrentJob().getTotalKm(), 0.01);
        assertEquals(String.valueOf(2550 + (int) seconds), text(R.id.totalAmountTextView));

        echo("AddTripMyanmar");
        tms.ok("GetDriverByUserId", "{\"walletAmount\":4200}");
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

    void tapRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void extraChargeAddAndRemove() {
        Job job = running(app, 0, 0);
        echo("AddExtraChargeEditHistory");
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
        waitUntil(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals("Please top up your wallet.");
        });
        assertEquals(WalletAgentActivity.class.getName(), nextScreen());
        assertEquals("START", text(R.id.btnStartStop));
    }

    @Test
    public void drawerShowsDriverAndOpensItems() {
        app.getGroups().get(0).setAdmin(true);
        app.getCurrentDriver().setWalletAmount(2000);
        app.getTmsSetting().setUseMap(true);
        tms.ok("GetTmsCharge", "{\"tmsDistanceCharges\":[{\"toKilo\":1000,\"price\":700}]}").ok("GetDriverByUserId", "{\"walletAmount\":2500}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.navigationView);
        assertEquals("2,000.00", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvHeaderPoint)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewWalletStatus).getVisibility());
        Menu menu = nav.getMenu();
        assertTrue(menu.findItem(R.id.nav_Member).isVisible() && menu.findItem(R.id.nav_topup).isVisible() && menu.findItem(R.id.nav_battery).isVisible());
        assertFalse(menu.findItem(R.id.nav_Admin).isVisible() || menu.findItem(R.id.nav_location).isVisible());
        menu.performIdentifierAction(R.id.nav_Member, 0);
        assertEquals(ManageCarActivity.class.getName(), nextScreen());
        menu.performIdentifierAction(R.id.nav_Restore, 0);
        waitUntil(() -> text(R.id.mainScreenBalance).equals("2,500.00"));
        assertEquals(1, app.getDistanceCharges().size());

        click(R.id.btnMap);
        confirm();
        assertFalse(app.isUseMap());
        assertTrue(activity.isFinishing());
    }
}
