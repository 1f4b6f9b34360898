/*
 * Tests the price-list screen that shows and edits the three charge kinds, distance, time and
 * extra, per group. Each kind is an index from 0 to 2 into parallel tables of endpoint names, key
 * fields, add buttons, row containers, dialog fields and messages, so one loop covers all three.
 * setUp fills the App cache with charges of one price group plus one foreign row, and open sets
 * the driver's two groups and launches the screen. answer makes the fake server echo what the app
 * sends; tests then check the request, the cache and the rows that follow it.
 */
package com.brarotec.taxidriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.*;
import android.widget.*;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.remote.dao.*;
import com.brarotec.kilometertaxi.remote.enums.*;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.*;

import java.util.List;

public class PriceListTest extends TmsTest {
    /**
     * Price group of the driver's first group and of every cached charge except the one distance
     * row on uuid(4).
     */
    static final String PG = uuid(1);
    static final String[] NAMES = {"DistanceCharge", "TimeCharge", "ExtraCharge"};
    /**
     * Key field that the server answer gets when it is missing; the time key is plural here and is
     * made singular for the remove query.
     */
    static final String[] KEYS = {"distanceChargeGuid", "timeChargesGuid", "extraChargeGuid"};
    static final int[] ADD = {R.id.ivAddDistance, R.id.ivAddTime, R.id.ivAddExtraCharge};
    static final int[] ROWS = {R.id.layoutDistance, R.id.layoutTime, R.id.layoutExtra};
    /**
     * Dialog fields in the order they are validated; MESSAGES gives the toast for each one left
     * empty.
     */
    static final int[][] FIELDS = {{R.id.etFrom, R.id.etTo, R.id.etPrice}, {R.id.etFrom, R.id.etTo, R.id.etPrice},
            {R.id.etName, R.id.etDisplayOrder, R.id.etPrice}};
    static final String[][] MESSAGES = {{"Require from kilo!", "Require to kilo!", "Require price!"},
            {"Require from minute!", "Require to minute!", "Require price!"}, {"Require Name!", "Require display order!", "Require price!"}};
    PriceListActivity activity;

    @Before
    public void setUp() {
        driver("{driverGuid:'" + uuid(3) + "'}");
        // Shared tail of each cached charge: price 1500 on price group PG, closing the object.
        String pg = ",price:1500,priceGroupGuid:'" + PG + "'}";
        // The second distance row has only price group uuid(4), so it belongs to the second group
        // and stays hidden while the first group is shown.
        app.setDistanceCharges(list("[{distanceChargeGuid:'" + uuid(11) + "',fromKilo:0,toKilo:2,groupId:1" + pg
                + ",{priceGroupGuid:'" + uuid(4) + "'}]", DistanceCharge.class));
        app.setTimeCharges(list("[{timeChargesGuid:'" + uuid(13) + "',fromMinute:0,toMinute:5" + pg + "]", TimeCharge.class));
        app.setExtraCharges(list("[{extraChargeGuid:'" + uuid(14) + "',name:'Highway toll',displayOrder:3,iconId:2,groupId:2" + pg + "]", ExtraCharge.class));
    }

    static <T> List<T> list(String json, Class<T> type) {
        // Parses a JSON array into a list of the given element type with the app's Gson.
        return gson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    void open(boolean superAdmin, boolean saveRoute) {
        // The first group is on PG with the given rights and the second is on uuid(4); the current
        // group decides which rows are shown.
        groups("{groupGuid:'" + uuid(2) + "',priceGroupGuid:'" + PG + "',superAdmin:" + superAdmin + ",saveRoute:" + saveRoute + "}",
                "{groupGuid:'" + uuid(5) + "',priceGroupGuid:'" + uuid(4) + "'}");
        activity = launch(PriceListActivity.class);
    }

    List<?> cache(int kind) {
        return kind == 0 ? app.getDistanceCharges() : kind == 1 ? app.getTimeCharges() : app.getExtraCharges();
    }

    /** The kind's charge row at the index; -1 for the last (headers have no tag). */
    View row(int kind, int index) {
        LinearLayout rows = activity.findViewById(ROWS[kind]);
        // A header has no tag, so when the first child has none the charge rows start at 1.
        int first = rows.getChildAt(0).getTag() == null ? 1 : 0;
        return rows.getChildAt(index < 0 ? rows.getChildCount() - 1 : first + index);
    }

    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    static int icon(View row) {
        // The resource id the row's picture was created from, compared against drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.ivPicture)).getDrawable()).getCreatedFromResId();
    }

    static void pick(Object tag) {
        // Clicks every item of the open picker whose tag equals the given value.
        LinearLayout items = dialog().findViewById(R.id.layoutItems);
        for (int i = 0; i < items.getChildCount(); i++)
            if (tag.equals(items.getChildAt(i).getTag())) items.getChildAt(i).performClick();
    }

    /** Answers as the server does: the sent charge saved, with its key and the given price. */
    void answer(String path, String key, double price) {
        reply(path, r -> {
            JsonObject charge = sent(r);
            // New charges arrive without a key, so one is made up; edits keep their own key.
            if (!charge.has(key)) charge.addProperty(key, uuid(20));
            // The answered price differs from the typed one, so a row showing it proves the screen
            // took the server's copy.
            charge.addProperty("price", price);
            return json(okBody(charge.toString()));
        });
    }

    @Test
    public void showsEachGroupsRowsWithPriceGroupAndIconButEditingHiddenWithoutSuperAdminOrSaveRoute() {
        // Both false/true and true/false are tried, so either right alone must be too little to
        // show add buttons or edit controls.
        for (boolean superAdmin : new boolean[]{false, true}) {
            open(superAdmin, !superAdmin);
            for (int kind = 0; kind < 3; kind++) {
                assertEquals(View.GONE, activity.findViewById(ADD[kind]).getVisibility());
                assertEquals(0, ((ViewGroup) row(kind, 0).findViewById(R.id.layoutEdit)).getChildCount());
            }
        }
        // A header plus one row: the uuid(4) distance row is not shown for the first group.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layoutDistance)).getChildCount());
        assertEquals("မြို့တွင်း/မြို့ပြင်", text(row(1, 0), R.id.tvPriceGroup));
        assertEquals(R.drawable.add_road_24, icon(row(2, 0)));

        ((ViewGroup) activity.findViewById(R.id.layoutGroup)).getChildAt(1).findViewById(R.id.ivGroupImage).performClick();
        // After the second group is picked, the first distance row is the uuid(4) one, and the
        // time list holds only its header.
        assertEquals(uuid(4), ((DistanceCharge) row(0, 0).getTag()).getPriceGroupGuid().toString());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.layoutTime)).getChildCount());
    }

    @Test
    public void addsEachKindAfterRequiredFieldsWithPickedPriceGroupAndIcon() {
        open(true, true);
        for (int kind = 0; kind < 3; kind++) {
            int k = kind, before = cache(kind).size();
            click(activity, ADD[kind]);
            Dialog dialog = dialog();
            for (int field = 0; field < 3; field++) {
                // Each save with an empty field shows that field's message; typing "3" moves the
                // check on to the next field.
                click(dialog, R.id.btnSave);
                assertEquals(MESSAGES[kind][field], toast());
                type(dialog, FIELDS[kind][field], "3");
            }
            click(dialog, R.id.cvPriceGroup);
            // Out of town is expected to be sent as groupId 2.
            pick(PriceGroup.OutOfTown);
            if (kind == 2) {
                click(dialog, R.id.layoutIcon);
                pick(ExtraChargeIcon.Ic3);
            }
            answer("Add" + NAMES[kind], KEYS[kind], 777);
            click(dialog, R.id.btnSave);
            waitUntil(() -> cache(k).size() == before + 1);

            // The body carries groupId 2 from the picked price group and the current group's PG,
            // and the new last row shows the answered 777.
            JsonObject sent = sent(call("Add" + NAMES[kind], 1));
            assertEquals(2, sent.get("groupId").getAsInt());
            assertEquals(PG, sent.get("priceGroupGuid").getAsString());
            assertEquals("777", text(row(kind, -1), R.id.tvPrice));
            if (kind == 2)
                assertEquals(R.drawable.baby_calendar_32, icon(row(kind, -1)));
        }
    }

    @Test
    public void editsAndDeletesEachKindAndCacheFollowsServer() {
        open(true, true);
        for (int kind = 0; kind < 3; kind++) {
            int k = kind, before = cache(kind).size();
            row(kind, 0).findViewById(R.id.layoutEdit).performClick();
            Dialog dialog = dialog();
            type(dialog, R.id.etPrice, "1700");
            answer("Edit" + NAMES[kind], KEYS[kind], 1800);
            click(dialog, R.id.btnSave);
            // Waits until the cached first charge, read through the app's Gson, carries the
            // answered 1800 rather than the typed 1700.
            waitUntil(() -> SharedPreferenceHelper.getGson().toJsonTree(cache(k).get(0)).getAsJsonObject().get("price").getAsDouble() == 1800);

            JsonObject sent = sent(call("Edit" + NAMES[kind], 1));
            assertEquals(1700, sent.get("price").getAsDouble(), 0);
            // The edit keeps each charge's cached groupId: 1 for distance, 2 for extra, and none
            // for time, which was cached without one.
            assertEquals(kind == 0 ? "1" : kind == 2 ? "2" : null, sent.has("groupId") ? sent.get("groupId").getAsString() : null);
            assertEquals("1,800", text(row(kind, 0), R.id.tvPrice));

            // Remove takes the key as a query parameter, with timeChargesGuid turned into
            // timeChargeGuid; the other key names stay as they are.
            String param = KEYS[kind].replace("Charges", "Charge");
            // The removal answer echoes the key from the query back as a JSON string.
            reply("Remove" + NAMES[kind], r -> json(okBody("\"" + query(r, param) + "\"")));
            row(kind, 0).findViewById(R.id.layoutDelete).performClick();
            waitUntil(() -> cache(k).size() == before - 1);
        }
    }
}
