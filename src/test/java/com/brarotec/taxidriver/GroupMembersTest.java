package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.remote.dao.*;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class GroupMembersTest extends TmsTest {
    static final String G1 = uuid(1), G2 = uuid(2), D1 = uuid(11), D2 = uuid(12);
    static final String DRIVER = "{\"driverGuid\":\"" + D1 + "\",\"userId\":\"u1\",\"driverId\":\"KT1001\",\"groupDriverId\":\"7\","
            + "\"name\":\"Aung Aung\",\"phoneNo\":\"0942\"}";
    static final String OTHER = "{\"driverGuid\":\"" + D2 + "\",\"name\":\"Ba Ba\"}";
    ManageCarActivity activity;

    @Before
    public void setUp() {
        tms.ok("GetDrivers", "[" + DRIVER + "]");
        app.setTmsSetting(gson("{preFixDriverId:'KT'}", TmsSetting.class));
        groups("{groupGuid:'" + G1 + "',groupName:'Downtown',admin:true,superAdmin:true,useWallet:true}");
    }

    void groups(String... json) {
        app.setGroups(gson("[" + String.join(",", json) + "]", new TypeToken<List<GroupDto>>() {}.getType()));
    }

    RecordedRequest call(String name, int count) {
        waitUntil(() -> tms.calls(name).size() >= count);
        idle(100);
        return tms.calls(name).get(count - 1);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    void reloaded(int count) {
        call("GetDrivers", count);
        waitUntil(() -> activity.drivers.size() > 0);
        idle(100);
    }

    void start() {
        activity = launch(ManageCarActivity.class);
        reloaded(1);
    }

    Dialog menu(int id) {
        activity.onOptionsItemSelected(activity.optionMenu.findItem(id));
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    Dialog longPress(String title) {
        row(0).performLongClick();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString()))
                items.performItemClick(null, i, i);
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listPagesOnScrollAndWalletMenus() {
        tms.paged("GetDrivers", DRIVER, OTHER);
        start();
        assertEquals(G1, sent(tms.calls("GetDrivers").get(0)).get("groupGuid").getAsString());
        assertEquals(1, sent(call("GetDrivers", 2)).get("pageIndex").getAsInt());
        waitUntil(() -> activity.drivers.size() == 2);
        assertEquals("KT1001 (7)", text(row(0).findViewById(R.id.tvDriverId)));

        menu(R.id.balance);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(G1, wallet.getStringExtra("GroupGuid"));
        assertEquals("Downtown", wallet.getStringExtra("GroupName"));
        menu(R.id.wallet_request);
        assertEquals(WalletRequestActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void searchSortsAndGroupFilter() {
        groups("{groupGuid:'" + G1 + "',groupName:'Downtown',admin:true}", "{groupGuid:'" + G2 + "',groupName:'Airport',admin:true}");
        start();
        int before = tms.calls("GetDrivers").size();
        RecyclerView grid = menu(R.id.filter).findViewById(R.id.recyclerView);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(G1, sent(call("GetDrivers", before + 1)).get("groupGuid").getAsString());

        ((SearchView) activity.optionMenu.findItem(R.id.action_search).getActionView()).setQuery("0942", true);
        assertEquals("0942", sent(call("GetDrivers", before + 2)).get("searchQuery").getAsString());
        int[] sorts = {R.id.byName, R.id.byDriverId, R.id.byPhoneNo, R.id.byWallet};
        for (int i = 0; i < sorts.length; i++) {
            menu(sorts[i]);
            JsonObject request = sent(call("GetDrivers", before + 3 + i));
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
        waitUntil(() -> "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။".equals(toast()));
        assertFalse(popup.findViewById(R.id.btnAdd).isEnabled());

        tms.ok("GetDriverByPhoneNo", OTHER);
        type(popup, R.id.etPhoneNo, "0942");
        click(popup, R.id.imageViewSearch);
        assertEquals("0942", query(call("GetDriverByPhoneNo", 2), "phoneNo"));
        waitUntil(() -> popup.findViewById(R.id.btnAdd).isEnabled());
        type(popup, R.id.etDriverId, "12");
        click(popup, R.id.btnAdd);
        RecordedRequest add = call("AddDriverToGroup", 1);
        assertEquals(D2, query(add, "driverGuid"));
        assertEquals("12", query(add, "groupDriverId"));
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
        assertEquals("09111", query(r, "phoneNo"));
        assertEquals("123456", query(r, "passcode"));
        waitUntil(() -> !popup.isShowing());

        tms.ok("RemoveDriverFromGroup", "null");
        ((AlertDialog) longPress("Remove from group")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        r = call("RemoveDriverFromGroup", 1);
        assertEquals(D1, query(r, "driverGuid"));
        assertEquals(G1, query(r, "groupGuid"));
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
        assertEquals("8", query(call("SetGroupDriverId", 1), "groupDriverId"));
        reloaded(2);
        assertFalse(popup.isShowing());

        longPress("Set driver ID");
        assertEquals("1001", text(popup, R.id.etDriverId));
        assertEquals("KT", ((TextInputLayout) popup.findViewById(R.id.textviewDriverId)).getPrefixText().toString());
        type(popup, R.id.etDriverId, "1005");
        click(popup, R.id.btnSave);
        assertEquals("1005", query(call("SetDriverId", 1), "driverId"));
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
        assertEquals(D1, query(r, "driverGuid"));
        assertEquals(5000, Double.parseDouble(query(r, "amount")), 0);
        waitUntil(() -> "The wallet code is not correct.".equals(toast()));
        assertTrue(popup.isShowing());

        tms.ok("AddWallet", "null");
        type(popup, R.id.etCode, "2468");
        click(popup, R.id.btnSave);
        assertEquals("2468", query(call("AddWallet", 2), "code"));
        call("GetDrivers", 2);
        assertFalse(popup.isShowing());
    }

    @Test
    public void startTripProfileAndCall() {
        tms.ok("UpdateTripStart", "\"2024-03-05T08:00:00\"");
        start();
        longPress("Start trip");
        RecordedRequest r = call("UpdateTripStart", 1);
        assertEquals(D1, query(r, "driverGuid"));
        assertEquals("true", query(r, "byAdmin"));
        reloaded(2);

        longPress("Profile");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(DriverProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1", profile.getStringExtra("UserId"));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(0).findViewById(R.id.btnCall).performClick();
        idle(100);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0942", call.getDataString());
    }

    @Test
    public void driverProfileByUserIdOrNotFound() {
        tms.ok("GetDriverByUserId", DRIVER.replace("}", ",\"carType\":\"Sedan\",\"cng\":true}"));
        DriverProfileActivity profile = launch(DriverProfileActivity.class, new Intent().putExtra("UserId", "u1"));
        assertEquals("u1", query(call("GetDriverByUserId", 1), "userId"));
        waitUntil(() -> profile.tvDriverName.getText().length() > 0);
        assertEquals("Sedan (CNG)", text(profile.tvCarType));

        tms.ok("GetDriverByUserId", "null");
        launch(DriverProfileActivity.class, new Intent().putExtra("UserId", "nobody"));
        call("GetDriverByUserId", 2);
        waitUntil(() -> "Driver not found!".equals(toast()));
    }

    @Test
    public void groupWalletAmountSummariesAndTrips() {
        ok("GetGroupWalletAmount2", "{'walletAmount':150000,'totalMember':3}");
        ok("GetWalletSummaryDetailByGroup", "[{'driverGuid':'" + D1 + "','driverName':'Aung Aung'}]");
        ok("GetTripWalletDetailByDriverId", "[{'tripId':12,'tripStartTime':'2024-03-05T08:00:00'}]");
        tms.ok("GetWalletSummaryByGroup2", "{}");
        GroupWalletActivity wallet = launch(GroupWalletActivity.class, new Intent().putExtra("GroupGuid", G1).putExtra("GroupName", "Downtown"));
        assertEquals(G1, query(call("GetGroupWalletAmount2", 1), "groupGuid"));
        RecordedRequest summary = call("GetWalletSummaryByGroup2", 1);
        assertEquals(LocalDate.now().withDayOfMonth(1) + "T00:00:00", query(summary, "fromDate"));
        assertEquals(LocalDate.now() + "T00:00:00", query(summary, "toDate"));
        waitUntil(() -> wallet.layoutItems.getChildCount() == 1);
        assertEquals("150,000.00", text(wallet.tvBalance));

        wallet.layoutItems.getChildAt(0).performClick();
        assertEquals(D1, sent(call("GetTripWalletDetailByDriverId", 1)).get("driverGuid").getAsString());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView trips = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(trips.getAdapter().getItem(0).toString().startsWith("#12"));
    }

    @Test
    public void groupAdminsListAddAndRemove() {
        groups("{groupGuid:'" + G1 + "',admin:true}", "{groupGuid:'" + G2 + "',admin:true}", "{groupGuid:'" + D1 + "'}");
        tms.ok("GetGroupAdmin", "[" + DRIVER.replace("}", ",\"groupSuperAdmin\":true}") + "," + OTHER + "]")
                .ok("GetDriverByPhoneNo", OTHER).ok("AssignAdminToGroup", "null").ok("RemoveAdminFromGroup", "\"" + D2 + "\"");
        GroupAdminActivity admin = launch(GroupAdminActivity.class);
        LinearLayout rows = admin.layoutAdmin;
        assertEquals(2, admin.layoutGroup.getChildCount());
        admin.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage).performClick();
        assertEquals(G1, query(call("GetGroupAdmin", 1), "groupGuid"));
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ivStar).getVisibility());

        click(admin, R.id.btnAdd);
        Dialog add = admin.addAdminDialog;
        type(add, R.id.etPhoneNo, "0942 ");
        click(add, R.id.ivSearch);
        waitUntil(() -> "Ba Ba".equals(text(add, R.id.tvName)));
        ((CheckBox) add.findViewById(R.id.chkSuperAdmin)).setChecked(true);
        click(add, R.id.btnSave);
        RecordedRequest assign = call("AssignAdminToGroup", 1);
        assertEquals(D2, query(assign, "driverGuid"));
        assertEquals("true", query(assign, "isSuperAdmin"));
        call("GetGroupAdmin", 2);
        assertFalse(add.isShowing());
        waitUntil(() -> rows.getChildCount() == 2);

        rows.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        assertEquals(D2, query(call("RemoveAdminFromGroup", 1), "driverGuid"));
        waitUntil(() -> rows.getChildCount() == 1);
    }
}
