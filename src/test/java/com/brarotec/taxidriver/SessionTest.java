package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;

import org.junit.*;

import java.util.*;
import java.util.stream.Collectors;

public class SessionTest extends TmsTest {
    static final String G1 = uuid(1), G2 = uuid(2);

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.setCurrentDriver(gson(driver(true, 3), Driver.class));
        tms.ok("GetAndroidAppVersionCode", "5").ok("UpdateVersionCode", "null").ok("GetDriverByUserId", driver(true, 3))
                .ok("GetGroupByDriver", "[" + group(G1) + "]");
        ok("GetSetting", "{'tmsSetting':{'showGroupPlan':true,'showBasicPlan':true},'pusherSetting':{}}");
        ok("GetTmsCharge", "{'tmsDistanceCharges':[{'fromKilo':0,'toKilo':5}],'tmsTimeCharges':[],'tmsExtraCharges':[]}");
    }

    static String driver(boolean active, int authenticationId) {
        return "{\"userId\":\"demo-user-0001\",\"active\":" + active + ",\"authenticationId\":" + authenticationId + "}";
    }

    static String group(String guid) {
        return "{\"groupGuid\":\"" + guid + "\",\"groupName\":\"Group " + guid.charAt(guid.length() - 1) + "\"}";
    }

    static Intent started(SplashActivity activity) {
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cachedDriverReachesMainActivity() {
        SplashActivity activity = launch(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        List<String> order = List.of("GetAndroidAppVersionCode", "GetSetting", "UpdateVersionCode", "GetDriverByUserId", "GetTmsCharge", "GetGroupByDriver");
        assertEquals(order, tms.requests.stream().map(FakeTms::name).filter(order::contains).collect(Collectors.toList()));
        assertEquals("demo-user-0001", query(tms.calls("UpdateVersionCode").get(0), "userId"));
        assertEquals(UUID.fromString(G1), app.getCurrentGroupGuid());
        assertNotNull(app.getCurrentJob());
        assertEquals(5, SharedPreferenceHelper.getList(app, DistanceCharge.class.getSimpleName(), DistanceCharge.class).get(0).getToKilo(), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvLoadingText).getVisibility());
    }

    @Test
    public void driverWithTwoGroupsPicksOne() {
        tms.ok("GetGroupByDriver", "[" + group(G1) + "," + group(G2) + "]");
        Intent intent = started(launch(SplashActivity.class));
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());

        GroupActivity groups = launch(GroupActivity.class, intent);

        click(groups, R.id.card_Newgroup);
        Dialog plans = dialog();
        assertEquals(View.VISIBLE, plans.findViewById(R.id.basicPlan).getVisibility());
        assertEquals(View.GONE, plans.findViewById(R.id.premium_plan).getVisibility());
        plans.dismiss();

        RecyclerView grid = groups.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("Group 2", text(grid.getChildAt(1).findViewById(R.id.groupName)));
        grid.getChildAt(1).performClick();

        assertEquals(UUID.fromString(G2), app.getCurrentGroupGuid());
        assertEquals(MainActivity.class.getName(), nextScreen(groups));
    }

    @Test
    public void inactiveDriverIsStopped() {
        tms.ok("GetDriverByUserId", driver(false, 3));
        launch(SplashActivity.class);
        assertEquals("Account status", text(dialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        assertTrue(tms.calls("GetTmsCharge").isEmpty());
    }

    @Test
    public void otherDeviceSessionLogsOut() {
        tms.ok("GetDriverByUserId", driver(true, 4));
        assertEquals(LoginActivity.class.getName(), started(launch(SplashActivity.class)).getComponent().getClassName());
        assertNull(app.getCurrentDriver());
        assertTrue(tms.calls("GetTmsCharge").isEmpty());
    }

    @Test
    public void driverWithoutGroupIsStopped() {
        tms.ok("GetGroupByDriver", "[]");
        launch(SplashActivity.class);
        assertEquals("Please contact group admin!", text(dialog().findViewById(android.R.id.message)));
    }

    @Test
    public void newerServerVersionRequiresUpdate() {
        tms.ok("GetAndroidAppVersionCode", "6");
        launch(SplashActivity.class);
        assertEquals("Require Update", text(dialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        assertTrue(tms.calls("GetSetting").isEmpty());
    }
}
