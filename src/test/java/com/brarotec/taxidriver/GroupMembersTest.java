package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
    static final String G1 = "11111111-0000-4000-8000-000000000001", D1 = "d1000000-0000-4000-8000-000000000001",
            D2 = "d1000000-0000-4000-8000-000000000002", G2 = "11111111-0000-4000-8000-000000000002";
    static final String DRIVER = "{\"driverGuid\":\"" + D1 + "\",\"userId\":\"u1\",\"driverId\":\"KT1001\",\"groupDriverId\":\"7\","
            + "\"name\":\"Aung Aung\",\"phoneNo\":\"0942\"}";
    static final String OTHER = "{\"driverGuid\":\"" + D2 + "\",\"name\":\"Ba Ba\"}";
    FakeTms tms;
    App app;
    ManageCarActivity activity;

    @Before
    public void setUp() throws Exception {
        tms = new FakeTms().start().ok("GetDrivers", "[" + DRIVER + "]");
        app = (App) RuntimeEnvironment.getApplication();
        app.setTmsSetting(new Gson().fromJson("{\"preFixDriverId\":\"KT\"}", TmsSetting.class));
        groups("{\"groupGuid\":\"" + G1 + "\",\"groupName\":\"Downtown\",\"admin\":true,\"superAdmin\":true,\"useWallet\":true}");
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    void groups(String... json) {
        app.setGroups(new Gson().fromJson("[" + String.join(",", json) + "]", new TypeToken<List<GroupDto>>() {}.getType()));
    }

    void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    JsonObject body(RecordedRequest r) {
        return new Gson().fromJson(r.getBody().clone().readUtf8(), JsonObject.class);
    }

    String q(RecordedRequest r, String key) {
        return r.getRequestUrl().queryParameter(key);
    }

    RecordedRequest call(String name, int count) {
        waitUntil(() -> tms.calls(name).size() >= count);
        settle();
        return tms.calls(name).get(count - 1);
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    void reloaded(int count) {
        call("GetDrivers", count);
        waitUntil(() -> activity.drivers.size() > 0);
        settle();
    }

    void start() {
        activity = Robolectric.buildActivity(ManageCarActivity.class).setup().get();
        reloaded(1);
    }

    Dialog menu(int id) {
        activity.onOptionsItemSelected(activity.optionMenu.findItem(id));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    /** Long-presses the first row and picks the context menu entry with the title. */
    Dialog longPress(String title) {
        row(0).performLongClick();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString()))
                items.performItemClick(null, i, i);
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listPagesOnScrollAndWalletMenus() {
        tms.reply("GetDrivers", r -> FakeTms.json(body(r).get("pageIndex").getAsInt() == 0
                ? "{\"success\":true,\"resultObject\":[" + DRIVER + "],\"pageIndex\":0,\"hasNextPage\":true}"
                : "{\"success\":true,\"resultObject\":[" + OTHER + "],\"pageIndex\":1,\"hasNextPage\":false}"));
        start();
        assertEquals(G1, body(tms.calls("GetDrivers").get(0)).get("groupGuid").getAsString());
        assertEquals(1, body(call("GetDrivers", 2)).get("pageIndex").getAsInt());
        waitUntil(() -> activity.drivers.size() == 2);
        assertEquals("KT1001 (7)", ((TextView) row(0).findViewById(R.id.tvDriverId)).getText().toString());

        menu(R.id.balance);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(G1, wallet.getStringExtra("GroupGuid"));
        assertEquals("Downtown", wallet.getStringExtra("GroupName"));
        menu(R.id.wallet_request);
        assertEquals(WalletRequestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSortsAndGroupFilter() {
        groups("{\"groupGuid\":\"" + G1 + "\",\"groupName\":\"Downtown\",\"admin\":true}",
                "{\"groupGuid\":\"" + G2 + "\",\"groupName\":\"Airport\",\"admin\":true}");
        start();
        int before = tms.calls("GetDrivers").size();
        RecyclerView grid = menu(R.id.filter).findViewById(R.id.recyclerView);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(G1, body(call("GetDrivers", before + 1)).get("groupGuid").getAsString());

        ((SearchView) activity.optionMenu.findItem(R.id.action_search).getActionView()).setQuery("0942", true);
        assertEquals("0942", body(call("GetDrivers", before + 2)).get("searchQuery").getAsString());
        int[] sorts = {R.id.byName, R.id.byDriverId, R.id.byPhoneNo, R.id.byWallet};
        for (int i = 0; i < sorts.length; i++) {
            menu(sorts[i]);
            JsonObject request = body(call("GetDrivers", before + 3 + i));
            assertEquals(i + 1, request.get("sortId").getAsInt());
            assertEquals(0, request.get("pageIndex").getAsInt());
        }
    }

    @Test
    public void addDriverByPhoneAfterAMiss() {
        tms.ok("GetDriverByPhoneNo", "null").ok("AddDriverToGroup", "null");
        start();
        Dialog popup = menu(R.id.add_car);
        type(popup, R.id.etPhoneNo, "0999");
        click(popup, R.id.imageViewSearch);
        call("GetDriverByPhoneNo", 1);
        waitUntil(() -> "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.findViewById(R.id.btnAdd).isEnabled());

        tms.ok("GetDriverByPhoneNo", OTHER);
        type(popup, R.id.etPhoneNo, "0942");
        click(popup, R.id.imageViewSearch);
        assertEquals("0942", q(call("GetDriverByPhoneNo", 2), "phoneNo"));
        waitUntil(() -> popup.findViewById(R.id.btnAdd).isEnabled());
        type(popup, R.id.etDriverId, "12");
        click(popup, R.id.btnAdd);
        RecordedRequest add = call("AddDriverToGroup", 1);
        assertEquals(D2, q(add, "driverGuid"));
        assertEquals("12", q(add, "groupDriverId"));
        call("GetDrivers", 2);
        assertFalse(popup.isShowing());
    }

    @Test
    public void testPhonePasscodeAndRemoveFromGroup() {
        tms.ok("AddTestPhoneNumber", "null");
        start();
        Dialog popup = menu(R.id.add_passcode);
        type(popup, R.id.etPhoneNo, "09111");
        type(popup, R.id.etPasscode, "123456");
        click(popup, R.id.btnSave);
        RecordedRequest r = call("AddTestPhoneNumber", 1);
        assertEquals("09111", q(r, "phoneNo"));
        assertEquals("123456", q(r, "passcode"));
        waitUntil(() -> !popup.isShowing());

        tms.ok("RemoveDriverFromGroup", "null");
        ((AlertDialog) longPress("Remove from group")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        r = call("RemoveDriverFromGroup", 1);
        assertEquals(D1, q(r, "driverGuid"));
        assertEquals(G1, q(r, "groupGuid"));
        call("GetDrivers", 2);
    }

    @Test
    public void groupDriverIdAndDriverIdWithoutPrefix() {
        tms.ok("SetGroupDriverId", "null").ok("SetDriverId", "null");
        start();
        Dialog popup = longPress("Set group driver ID");
        assertEquals("7", text(popup, R.id.etDriverId));
        type(popup, R.id.etDriverId, "8");
        click(popup, R.id.btnSave);
        assertEquals("8", q(call("SetGroupDriverId", 1), "groupDriverId"));
        reloaded(2);
        assertFalse(popup.isShowing());

        longPress("Set driver ID");
        assertEquals("1001", text(popup, R.id.etDriverId));
        assertEquals("KT", ((TextInputLayout) popup.findViewById(R.id.textviewDriverId)).getPrefixText().toString());
        type(popup, R.id.etDriverId, "1005");
        click(popup, R.id.btnSave);
        assertEquals("1005", q(call("SetDriverId", 1), "driverId"));
        call("GetDrivers", 3);
    }

    @Test
    public void addWalletRefusedCodeThenAccepted() {
        tms.refuse("AddWallet", "The wallet code is not correct.");
        start();
        Dialog popup = longPress("Add wallet");
        type(popup, R.id.etAmount, "5000");
        type(popup, R.id.etCode, "0000");
        click(popup, R.id.btnSave);
        RecordedRequest r = call("AddWallet", 1);
        assertEquals(D1, q(r, "driverGuid"));
        assertEquals(5000, Double.parseDouble(q(r, "amount")), 0);
        waitUntil(() -> "The wallet code is not correct.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.isShowing());

        tms.ok("AddWallet", "null");
        type(popup, R.id.etCode, "2468");
        click(popup, R.id.btnSave);
        assertEquals("2468", q(call("AddWallet", 2), "code"));
        call("GetDrivers", 2);
        assertFalse(popup.isShowing());
    }

    @Test
    public void startTripProfileAndCall() {
        tms.ok("UpdateTripStart", "\"2024-03-05T08:00:00\"");
        start();
        longPress("Start trip");
        RecordedRequest r = call("UpdateTripStart", 1);
        assertEquals(D1, q(r, "driverGuid"));
        assertEquals("true", q(r, "byAdmin"));
        reloaded(2);

        longPress("Profile");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(DriverProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1", profile.getStringExtra("UserId"));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(0).findViewById(R.id.btnCall).performClick();
        settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0942", call.getDataString());
    }

    @Test
    public void driverProfileByUserIdOrNotFound() {
        tms.ok("GetDriverByUserId", DRIVER.replace("}", ",\"carType\":\"Sedan\",\"cng\":true}"));
        DriverProfileActivity profile = Robolectric.buildActivity(DriverProfileActivity.class,
                new Intent().putExtra("UserId", "u1")).setup().get();
        assertEquals("u1", q(call("GetDriverByUserId", 1), "userId"));
        waitUntil(() -> profile.tvDriverName.getText().length() > 0);
        assertEquals("Sedan (CNG)", profile.tvCarType.getText().toString());

        tms.ok("GetDriverByUserId", "null");
        Robolectric.buildActivity(DriverProfileActivity.class, new Intent().putExtra("UserId", "nobody")).setup();
        call("GetDriverByUserId", 2);
        waitUntil(() -> "Driver not found!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void groupWalletAmountSummariesAndTrips() {
        tms.ok("GetGroupWalletAmount2", "{\"walletAmount\":150000,\"totalMember\":3}")
                .ok("GetWalletSummaryByGroup2", "{}")
                .ok("GetWalletSummaryDetailByGroup", "[{\"driverGuid\":\"" + D1 + "\",\"driverName\":\"Aung Aung\"}]")
                .ok("GetTripWalletDetailByDriverId", "[{\"tripId\":12,\"tripStartTime\":\"2024-03-05T08:00:00\"}]");
        GroupWalletActivity wallet = Robolectric.buildActivity(GroupWalletActivity.class,
                new Intent().putExtra("GroupGuid", G1).putExtra("GroupName", "Downtown")).setup().get();
        assertEquals(G1, q(call("GetGroupWalletAmount2", 1), "groupGuid"));
        RecordedRequest summary = call("GetWalletSummaryByGroup2", 1);
        assertEquals(LocalDate.now().withDayOfMonth(1) + "T00:00:00", q(summary, "fromDate"));
        assertEquals(LocalDate.now() + "T00:00:00", q(summary, "toDate"));
        waitUntil(() -> wallet.layoutItems.getChildCount() == 1);
        assertEquals("150,000.00", wallet.tvBalance.getText().toString());

        wallet.layoutItems.getChildAt(0).performClick();
        assertEquals(D1, body(call("GetTripWalletDetailByDriverId", 1)).get("driverGuid").getAsString());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView trips = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(trips.getAdapter().getItem(0).toString().startsWith("#12"));
    }

    @Test
    public void groupAdminsListAddAndRemove() {
        groups("{\"groupGuid\":\"" + G1 + "\",\"admin\":true}", "{\"groupGuid\":\"" + G2 + "\",\"admin\":true}", "{\"groupGuid\":\"" + D1 + "\"}");
        tms.ok("GetGroupAdmin", "[" + DRIVER.replace("}", ",\"groupSuperAdmin\":true}") + "," + OTHER + "]")
                .ok("GetDriverByPhoneNo", OTHER).ok("AssignAdminToGroup", "null").ok("RemoveAdminFromGroup", "\"" + D2 + "\"");
        GroupAdminActivity admin = Robolectric.buildActivity(GroupAdminActivity.class).setup().get();
        LinearLayout rows = admin.layoutAdmin;
        assertEquals(2, admin.layoutGroup.getChildCount());
        admin.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage).performClick();
        assertEquals(G1, q(call("GetGroupAdmin", 1), "groupGuid"));
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivStar).getVisibility());

        admin.findViewById(R.id.btnAdd).performClick();
        Dialog add = admin.addAdminDialog;
        type(add, R.id.etPhoneNo, "0942 ");
        click(add, R.id.ivSearch);
        waitUntil(() -> "Ba Ba".equals(text(add, R.id.tvName)));
        ((CheckBox) add.findViewById(R.id.chkSuperAdmin)).setChecked(true);
        click(add, R.id.btnSave);
        RecordedRequest assign = call("AssignAdminToGroup", 1);
        assertEquals(D2, q(assign, "driverGuid"));
        assertEquals("true", q(assign, "isSuperAdmin"));
        call("GetGroupAdmin", 2);
        assertFalse(add.isShowing());
        waitUntil(() -> rows.getChildCount() == 2);

        rows.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        assertEquals(D2, q(call("RemoveAdminFromGroup", 1), "driverGuid"));
        waitUntil(() -> rows.getChildCount() == 1);
    }
}
