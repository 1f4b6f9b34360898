package com.brarotec.taxidriver;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.remote.dao.*;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.reflect.TypeToken;

import org.junit.*;

import java.time.LocalDate;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

public class GroupMembersTest extends TmsTest {
    static final String G1 = uuid(1), G2 = uuid(2), D1 = uuid(11), D2 = uuid(12);
    static final String DRIVER = "{'driverGuid':'" + D1 + "','driverId':'KT1001','groupDriverId':'7','name':'Aung Aung'}";
    static final String OTHER = "{'driverGuid':'" + D2 + "','name':'Ba Ba'}";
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
        return latest();
    }

    View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    Dialog longPress(String title) {
        row(0).performLongClick();
        ListView items = ((AlertDialog) latest()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString()))
                items.performItemClick(null, i, i);
        idle(100);
        return latest();
    }

    @Test
    public void listPagesOnScrollAndOpensTheGroupWallet() {
        tms.paged("GetDrivers", DRIVER, OTHER);
        start();
        assertEquals(1, sent(call("GetDrivers", 2)).get("pageIndex").getAsInt());
        waitUntil(() -> activity.drivers.size() == 2);
        assertEquals("KT1001 (7)", text(row(0).findViewById(R.id.tvDriverId)));

        menu(R.id.balance);
        Intent wallet = next(activity);
        assertEquals(G1, wallet.getStringExtra("GroupGuid"));
        assertEquals("Downtown", wallet.getStringExtra("GroupName"));
    }

    @Test
    public void searchSortsAndGroupFilter() {
        groups("{groupGuid:'" + G1 + "',admin:true}", "{groupGuid:'" + G2 + "',admin:true}");
        start();
        int before = tms.calls("GetDrivers").size();
        RecyclerView grid = menu(R.id.filter).findViewById(R.id.recyclerView);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(G1, sent(call("GetDrivers", before + 1)).get("groupGuid").getAsString());

        search(activity, "0942");
        assertEquals("0942", sent(call("GetDrivers", before + 2)).get("searchQuery").getAsString());
        int[] sorts = {R.id.byName, R.id.byDriverId, R.id.byPhoneNo, R.id.byWallet};
        for (int i = 0; i < sorts.length; i++) {
            menu(sorts[i]);
            assertEquals(i + 1, sent(call("GetDrivers", before + 3 + i)).get("sortId").getAsInt());
        }
    }

    @Test
    public void addDriverByPhoneAfterAMiss() {
        tms.ok("GetDriverByPhoneNo", "null").ok("AddDriverToGroup", "null");
        start();
        Dialog popup = menu(R.id.add_car);
        type(popup, R.id.etPhoneNo, "0999");
        click(popup, R.id.imageViewSearch);
        waitUntil(() -> "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။".equals(toast()));

        tms.ok("GetDriverByPhoneNo", OTHER);
        click(popup, R.id.imageViewSearch);
        waitUntil(() -> popup.findViewById(R.id.btnAdd).isEnabled());
        type(popup, R.id.etDriverId, "12");
        click(popup, R.id.btnAdd);
        assertEquals(D2, query(call("AddDriverToGroup", 1), "driverGuid"));
        call("GetDrivers", 2);
    }

    @Test
    public void driverIdShownWithoutPrefixAndSentBack() {
        tms.ok("SetDriverId", "null");
        start();
        Dialog popup = longPress("Set driver ID");
        assertEquals("1001", text(popup.findViewById(R.id.etDriverId)));
        assertEquals("KT", ((TextInputLayout) popup.findViewById(R.id.textviewDriverId)).getPrefixText().toString());
        type(popup, R.id.etDriverId, "1005");
        click(popup, R.id.btnSave);
        assertEquals("1005", query(call("SetDriverId", 1), "driverId"));
    }

    @Test
    public void addWalletRefusedCodeThenAccepted() {
        tms.refuse("AddWallet", "The wallet code is not correct.");
        start();
        Dialog popup = longPress("Add wallet");
        type(popup, R.id.etAmount, "5000");
        type(popup, R.id.etCode, "0000");
        click(popup, R.id.btnSave);
        waitUntil(() -> "The wallet code is not correct.".equals(toast()));
        assertTrue(popup.isShowing());

        tms.ok("AddWallet", "null");
        type(popup, R.id.etCode, "2468");
        click(popup, R.id.btnSave);
        assertEquals(D1, query(call("AddWallet", 2), "driverGuid"));
        call("GetDrivers", 2);
    }

    @Test
    public void driverProfileByUserIdOrNotFound() {
        tms.ok("GetDriverByUserId", DRIVER.replace("}", ",'carType':'Sedan','cng':true}"));
        DriverProfileActivity profile = launch(DriverProfileActivity.class, new Intent().putExtra("UserId", "u1"));
        waitUntil(() -> profile.tvDriverName.getText().length() > 0);
        assertEquals("Sedan (CNG)", text(profile.tvCarType));

        tms.ok("GetDriverByUserId", "null");
        launch(DriverProfileActivity.class, new Intent().putExtra("UserId", "nobody"));
        waitUntil(() -> "Driver not found!".equals(toast()));
    }

    @Test
    public void groupWalletAmountAndSummaries() {
        tms.ok("GetGroupWalletAmount2", "{'walletAmount':150000}").ok("GetWalletSummaryByGroup2", "{}")
                .ok("GetWalletSummaryDetailByGroup", "[{'driverGuid':'" + D1 + "'}]").ok("GetTripWalletDetailByDriverId", "[]");
        GroupWalletActivity wallet = launch(GroupWalletActivity.class, new Intent().putExtra("GroupGuid", G1).putExtra("GroupName", "Downtown"));
        assertEquals(LocalDate.now().withDayOfMonth(1) + "T00:00:00", query(call("GetWalletSummaryByGroup2", 1), "fromDate"));
        waitUntil(() -> wallet.layoutItems.getChildCount() == 1);
        assertEquals("150,000.00", text(wallet.tvBalance));

        wallet.layoutItems.getChildAt(0).performClick();
        assertEquals(D1, sent(call("GetTripWalletDetailByDriverId", 1)).get("driverGuid").getAsString());
    }

    @Test
    public void groupAdminsListedAndAddedByPhone() {
        groups("{groupGuid:'" + G1 + "',admin:true}", "{groupGuid:'" + G2 + "',admin:true}", "{groupGuid:'" + D1 + "'}");
        tms.ok("GetGroupAdmin", "[" + DRIVER.replace("}", ",'groupSuperAdmin':true}") + "," + OTHER + "]")
                .ok("GetDriverByPhoneNo", OTHER).ok("AssignAdminToGroup", "null");
        GroupAdminActivity admin = launch(GroupAdminActivity.class);
        assertEquals(2, admin.layoutGroup.getChildCount());
        admin.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage).performClick();
        assertEquals(G1, query(call("GetGroupAdmin", 1), "groupGuid"));
        waitUntil(() -> admin.layoutAdmin.getChildCount() == 2);

        click(admin, R.id.btnAdd);
        Dialog add = admin.addAdminDialog;
        type(add, R.id.etPhoneNo, "0942 ");
        click(add, R.id.ivSearch);
        waitUntil(() -> "Ba Ba".equals(text(add.findViewById(R.id.tvName))));
        ((CheckBox) add.findViewById(R.id.chkSuperAdmin)).setChecked(true);
        click(add, R.id.btnSave);
        RecordedRequest assign = call("AssignAdminToGroup", 1);
        assertEquals(D2, query(assign, "driverGuid"));
        assertEquals("true", query(assign, "isSuperAdmin"));
        call("GetGroupAdmin", 2);
    }
}
