/*
 * Exercises the group member screens against stubbed server calls. It covers ManageCarActivity's
 * driver list, paging, filter, search and sort, and its add-driver, driver id and wallet dialogs.
 * It also covers the driver profile, group wallet and group admin screens. Each test stubs
 * responses with ok or refuse, drives the UI through menus, long presses and typing, and then
 * checks what was sent for a named call using query, sent and call. setUp supplies one driver, a
 * KT driver id prefix and a super-admin group with wallets enabled.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;

import java.time.LocalDate;

public class GroupMembersTest extends TmsTest {
    /**
     * The guids are fixed through uuid, so assertions can compare the exact values sent.
     */
    static final String G1 = uuid(1), G2 = uuid(2), D1 = uuid(11), D2 = uuid(12);
    /**
     * DRIVER has id KT1001 and group driver id 7, while OTHER has only a guid and a name, with no
     * driver id.
     */
    static final String DRIVER = "{'driverGuid':'" + D1 + "','driverId':'KT1001','groupDriverId':'7'}";
    static final String OTHER = "{'driverGuid':'" + D2 + "','name':'Ba Ba'}";
    ManageCarActivity activity;

    @Before
    public void setUp() {
        ok("GetDrivers", "[" + DRIVER + "]");
        setting("{preFixDriverId:'KT'}");
        groups("{groupGuid:'" + G1 + "',groupName:'Downtown',admin:true,superAdmin:true,useWallet:true}");
    }

    void start() {
        activity = launch(ManageCarActivity.class);
        // Waits for the first load, then lets the UI settle so rows are laid out before tests look
        // them up.
        waitUntil(() -> activity.drivers.size() > 0);
        idle(100);
    }

    /**
     * Selects an options-menu item by id, as a tap would, and returns the newest dialog it opened.
     */
    Dialog menu(int id) {
        activity.onOptionsItemSelected(activity.optionMenu.findItem(id));
        idle(100);
        return latest();
    }

    /**
     * Returns null if the row at that position is not laid out.
     */
    View row(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void listPagesOnScrollAndOpensTheGroupWallet() {
        paged("GetDrivers", DRIVER, OTHER);
        start();
        waitUntil(() -> activity.drivers.size() == 2);
        // The row combines the driver id and group driver id as KT1001 (7).
        assertEquals("KT1001 (7)", text(row(0).findViewById(R.id.tvDriverId)));

        menu(R.id.balance);
        // The balance item must start the group wallet screen with the current group's guid and
        // name as extras.
        Intent wallet = next(activity);
        assertEquals(G1, wallet.getStringExtra("GroupGuid"));
        assertEquals("Downtown", wallet.getStringExtra("GroupName"));
    }

    @Test
    public void searchSortsAndGroupFilter() {
        groups("{groupGuid:'" + G1 + "',admin:true}", "{groupGuid:'" + G2 + "',admin:true}");
        start();
        int before = count("GetDrivers");
        // With two admin groups, G1 and G2, the first load asks for G2, and it is the only
        // GetDrivers call so far.
        assertEquals(G2, sent(call("GetDrivers", 1)).get("groupGuid").getAsString());
        assertEquals(1, before);
        RecyclerView grid = menu(R.id.filter).findViewById(R.id.recyclerView);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        // Picking the first cell in the filter grid reloads with G1 as the next request.
        assertEquals(G1, sent(call("GetDrivers", before + 1)).get("groupGuid").getAsString());

        search(activity, "0942");
        assertEquals("0942", sent(call("GetDrivers", before + 2)).get("searchQuery").getAsString());
        // The by-wallet sort item sends sortId 4, and search and sort each add one more GetDrivers
        // request.
        menu(R.id.byWallet);
        assertEquals(4, sent(call("GetDrivers", before + 3)).get("sortId").getAsInt());
    }

    @Test
    public void addDriverByPhoneAfterAMiss() {
        ok("GetDriverByPhoneNo", "null").ok("AddDriverToGroup", "null");
        start();
        Dialog popup = menu(R.id.add_car);
        type(popup, R.id.etPhoneNo, "0999");
        click(popup, R.id.imageViewSearch);
        // The first lookup returns null and must produce this toast, while the dialog stays open
        // for another search.
        waitUntil(() -> "ယာဥ်မောင်းအား ရှာမတွေ့ပါ။".equals(toast()));

        ok("GetDriverByPhoneNo", OTHER);
        click(popup, R.id.imageViewSearch);
        // Once the second lookup finds the driver, the Add button becomes enabled.
        waitUntil(() -> popup.findViewById(R.id.btnAdd).isEnabled());
        type(popup, R.id.etDriverId, "12");
        click(popup, R.id.btnAdd);
        // AddDriverToGroup receives the guid from the lookup result, and a second GetDrivers call
        // shows the list reloads.
        assertEquals(D2, query("AddDriverToGroup", "driverGuid"));
        call("GetDrivers", 2);
    }

    @Test
    public void driverIdShownWithoutPrefixAndSentBack() {
        ok("SetDriverId", "null");
        start();
        Dialog popup = longPress(row(0), 3);
        // The KT prefix from setUp's setting is removed for editing, so KT1001 shows as 1001, and
        // the saved value 1005 is sent back without it.
        assertEquals("1001", text(popup.findViewById(R.id.etDriverId)));
        type(popup, R.id.etDriverId, "1005");
        ok("GetDrivers", "[" + OTHER + "]");
        click(popup, R.id.btnSave);
        assertEquals("1005", query("SetDriverId", "driverId"));

        // After the save, the list reloads with OTHER, whose driver id is null.
        waitUntil(() -> activity.drivers.size() == 1 && activity.drivers.get(0).getDriverId() == null);
        idle(100);
        longPress(row(0), 3);
        assertEquals("", text(popup.findViewById(R.id.etDriverId)));
    }

    @Test
    public void addWalletRefusedCodeThenAccepted() {
        refuse("AddWallet", "The wallet code is not correct.");
        start();
        Dialog popup = longPress(row(0), 2);
        type(popup, R.id.etAmount, "5000");
        type(popup, R.id.etCode, "0000");
        click(popup, R.id.btnSave);
        // A refused call must show the server's message as a toast and leave the dialog open so
        // the code can be corrected.
        waitUntil(() -> "The wallet code is not correct.".equals(toast()));
        assertTrue(popup.isShowing());

        ok("AddWallet", "null");
        type(popup, R.id.etCode, "2468");
        click(popup, R.id.btnSave);
        // The retry is the second AddWallet request and carries the first row's driver guid. The
        // following GetDrivers check shows the list reloads after success.
        assertEquals(D1, query(call("AddWallet", 2), "driverGuid"));
        call("GetDrivers", 2);
    }

    @Test
    public void driverProfileByUserIdOrNotFound() {
        ok("GetDriverByUserId", DRIVER.replace("}", ",'carType':'Sedan','cng':true}"));
        DriverProfileActivity profile = launch(DriverProfileActivity.class, new Intent().putExtra("UserId", "u1"));
        // With cng set, the car type must read "Sedan (CNG)" on the profile.
        waitUntil(() -> "Sedan (CNG)".equals(text(profile.tvCarType)));

        ok("GetDriverByUserId", "null");
        launch(DriverProfileActivity.class, new Intent().putExtra("UserId", "nobody"));
        // A null result for the user id must produce the not-found toast.
        waitUntil(() -> "Driver not found!".equals(toast()));
    }

    @Test
    public void groupWalletAmountAndSummaries() {
        ok("GetGroupWalletAmount2", "{'walletAmount':150000}").ok("GetWalletSummaryByGroup2", "{}")
                .ok("GetWalletSummaryDetailByGroup", "[{'driverGuid':'" + D1 + "'}]").ok("GetTripWalletDetailByDriverId", "[]");
        GroupWalletActivity wallet = launch(GroupWalletActivity.class, new Intent().putExtra("GroupGuid", G1).putExtra("GroupName", "Downtown"));
        // The summary's fromDate defaults to the first day of the current month at midnight.
        assertEquals(LocalDate.now().withDayOfMonth(1) + "T00:00:00", query("GetWalletSummaryByGroup2", "fromDate"));
        waitUntil(() -> wallet.layoutItems.getChildCount() == 1);
        // A wallet amount of 150000 is shown as "150,000.00".
        assertEquals("150,000.00", text(wallet.tvBalance));

        wallet.layoutItems.getChildAt(0).performClick();
        // Tapping a summary row requests that driver's trip wallet detail by the row's driver
        // guid.
        assertEquals(D1, sent(call("GetTripWalletDetailByDriverId", 1)).get("driverGuid").getAsString());
    }

    @Test
    public void groupAdminsListedAndAddedByPhone() {
        groups("{groupGuid:'" + G1 + "',admin:true}", "{groupGuid:'" + G2 + "',admin:true}", "{groupGuid:'" + D1 + "'}");
        ok("GetGroupAdmin", "[" + DRIVER + "," + OTHER + "]")
                .ok("GetDriverByPhoneNo", OTHER).ok("AssignAdminToGroup", "null");
        GroupAdminActivity admin = launch(GroupAdminActivity.class);
        // Three groups are supplied, but only the two with admin set appear.
        assertEquals(2, admin.layoutGroup.getChildCount());
        admin.layoutGroup.getChildAt(0).findViewById(R.id.ivGroupImage).performClick();
        // Tapping the first group's image loads its admins by G1.
        assertEquals(G1, query("GetGroupAdmin", "groupGuid"));
        waitUntil(() -> admin.layoutAdmin.getChildCount() == 2);

        click(admin, R.id.btnAdd);
        Dialog add = admin.addAdminDialog;
        type(add, R.id.etPhoneNo, "0942 ");
        click(add, R.id.ivSearch);
        waitUntil(() -> "Ba Ba".equals(text(add.findViewById(R.id.tvName))));
        ((CheckBox) add.findViewById(R.id.chkSuperAdmin)).setChecked(true);
        click(add, R.id.btnSave);
        assertEquals(D2, query("AssignAdminToGroup", "driverGuid"));
        // Checking the super-admin box sends isSuperAdmin as true, and a second GetGroupAdmin call
        // shows the admin list reloads.
        assertEquals("true", query("AssignAdminToGroup", "isSuperAdmin"));
        call("GetGroupAdmin", 2);
    }
}
