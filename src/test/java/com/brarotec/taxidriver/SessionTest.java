package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    static final String G1 = "a1000000-0000-4000-8000-000000000001", G2 = "a1000000-0000-4000-8000-000000000002";
    FakeTms tms;
    App app;

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.setCurrentDriver(SharedPreferenceHelper.getGson().fromJson(driver(true, 3), Driver.class));
        tms = new FakeTms().start()
                .ok("GetAndroidAppVersionCode", "5")
                .ok("GetSetting", "{\"tmsSetting\":{\"showGroupPlan\":true,\"showBasicPlan\":true},\"pusherSetting\":{}}")
                .ok("UpdateVersionCode", "null")
                .ok("GetDriverByUserId", driver(true, 3))
                .ok("GetTmsCharge", "{\"tmsDistanceCharges\":[{\"fromKilo\":0,\"toKilo\":5}],\"tmsTimeCharges\":[],\"tmsExtraCharges\":[]}")
                .ok("GetGroupByDriver", "[" + group(G1) + "]");
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    static String driver(boolean active, int authenticationId) {
        return "{\"driverGuid\":\"d1000000-0000-4000-8000-000000000001\",\"userId\":\"demo-user-0001\",\"name\":\"Aung Aung\","
                + "\"phoneNo\":\"09420000001\",\"active\":" + active + ",\"authenticationId\":" + authenticationId + "}";
    }

    static String group(String guid) {
        return "{\"groupGuid\":\"" + guid + "\",\"groupName\":\"Group " + guid.charAt(guid.length() - 1) + "\"}";
    }

    SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    Intent started(SplashActivity activity) {
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String dialogText(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedDriverReachesMainActivity() {
        SplashActivity activity = start();

        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        String[] order = {"GetAndroidAppVersionCode", "GetSetting", "UpdateVersionCode", "GetDriverByUserId", "GetTmsCharge", "GetGroupByDriver"};
        assertEquals(Arrays.asList(order), tms.requests.stream().map(FakeTms::name).filter(Arrays.asList(order)::contains).collect(Collectors.toList()));
        assertEquals("demo-user-0001", tms.calls("UpdateVersionCode").get(0).getRequestUrl().queryParameter("userId"));
        assertEquals(UUID.fromString(G1), app.getCurrentGroupGuid());
        assertNotNull(app.getCurrentJob());
        assertEquals(5, SharedPreferenceHelper.getList(app, DistanceCharge.class.getSimpleName(), DistanceCharge.class).get(0).getToKilo(), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvLoadingText).getVisibility());
    }

    @Test
    public void driverWithTwoGroupsPicksOne() {
        tms.ok("GetGroupByDriver", "[" + group(G1) + "," + group(G2) + "]");
        Intent intent = started(start());
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());

        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        groups.findViewById(R.id.card_Newgroup).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.basicPlan).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.premium_plan).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView grid = groups.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("Group 2", ((TextView) grid.getChildAt(1).findViewById(R.id.groupName)).getText().toString());
        grid.getChildAt(1).performClick();

        assertEquals(UUID.fromString(G2), app.getCurrentGroupGuid());
        assertEquals(MainActivity.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inactiveDriverIsStopped() {
        tms.ok("GetDriverByUserId", driver(false, 3));
        start();
        assertEquals("Account status", dialogText(androidx.appcompat.R.id.alertTitle));
        assertTrue(tms.calls("GetTmsCharge").isEmpty());
    }

    @Test
    public void otherDeviceSessionLogsOut() {
        tms.ok("GetDriverByUserId", driver(true, 4));
        assertEquals(LoginActivity.class.getName(), started(start()).getComponent().getClassName());
        assertNull(app.getCurrentDriver());
        assertTrue(tms.calls("GetTmsCharge").isEmpty());
    }

    @Test
    public void driverWithoutGroupIsStopped() {
        tms.ok("GetGroupByDriver", "[]");
        start();
        assertEquals("Please contact group admin!", dialogText(android.R.id.message));
    }

    @Test
    public void newerServerVersionRequiresUpdate() {
        tms.ok("GetAndroidAppVersionCode", "6");
        start();
        assertEquals("Require Update", dialogText(androidx.appcompat.R.id.alertTitle));
        assertTrue(tms.calls("GetSetting").isEmpty());
    }
}
