package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.json;
import static com.brarotec.taxidriver.FakeTms.okBody;
import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.kilometertaxi.SharedPreferenceHelper;
import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.Driver;
import com.brarotec.kilometertaxi.remote.dao.DistanceCharge;
import com.brarotec.kilometertaxi.remote.dao.ExtraCharge;
import com.brarotec.kilometertaxi.remote.dao.GroupDto;
import com.brarotec.kilometertaxi.remote.dao.TimeCharge;
import com.brarotec.kilometertaxi.remote.enums.ExtraChargeIcon;
import com.brarotec.kilometertaxi.remote.enums.PriceGroup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
    static final String PG = id(1), GROUP = id(2), DRIVER = id(3);
    static final String[] NAMES = {"DistanceCharge", "TimeCharge", "ExtraCharge"};
    static final String[] KEYS = {"distanceChargeGuid", "timeChargesGuid", "extraChargeGuid"};
    static final String[] REMOVE_KEYS = {"distanceChargeGuid", "timeChargeGuid", "extraChargeGuid"};
    static final int[] ADD = {R.id.ivAddDistance, R.id.ivAddTime, R.id.ivAddExtraCharge};
    static final int[] ROWS = {R.id.layoutDistance, R.id.layoutTime, R.id.layoutExtra};
    static final int[][] FIELDS = {{R.id.etFrom, R.id.etTo, R.id.etPrice}, {R.id.etFrom, R.id.etTo, R.id.etPrice},
            {R.id.etName, R.id.etDisplayOrder, R.id.etPrice}};
    static final String[][] VALUES = {{"3", "8", "700"}, {"10", "20", "50"}, {"Night", "4", "700"}};
    static final String[][] MESSAGES = {{"Require from kilo!", "Require to kilo!", "Require price!"},
            {"Require from minute!", "Require to minute!", "Require price!"}, {"Require Name!", "Require display order!", "Require price!"}};

    FakeTms tms;
    App app;
    PriceListActivity activity;

    @Before
    public void setUp() throws Exception {
        tms = new FakeTms().start();
        app = (App) RuntimeEnvironment.getApplication();
        Driver driver = new Driver();
        driver.setDriverGuid(UUID.fromString(DRIVER));
        app.setCurrentDriver(driver);
        String pg = ",price:1500,priceGroupGuid:'" + PG + "'}";
        app.setDistanceCharges(list("[{distanceChargeGuid:'" + id(11) + "',fromKilo:0,toKilo:2,groupId:1" + pg
                + ",{distanceChargeGuid:'" + id(12) + "',toKilo:9,priceGroupGuid:'" + id(4) + "'}]", DistanceCharge.class));
        app.setTimeCharges(list("[{timeChargesGuid:'" + id(13) + "',fromMinute:0,toMinute:5" + pg + "]", TimeCharge.class));
        app.setExtraCharges(list("[{extraChargeGuid:'" + id(14) + "',name:'Highway toll',displayOrder:3,iconId:2,autoAdd:true,groupId:2" + pg + "]", ExtraCharge.class));
    }

    @After
    public void tearDown() throws Exception {
        tms.stop();
    }

    static String id(int n) {
        return new UUID(0, n).toString();
    }

    static <T> List<T> list(String json, Class<T> type) {
        return SharedPreferenceHelper.getGson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    void open(boolean superAdmin, boolean saveRoute) {
        GroupDto group = new GroupDto();
        group.setGroupGuid(UUID.fromString(GROUP));
        group.setPriceGroupGuid(UUID.fromString(PG));
        group.setSuperAdmin(superAdmin);
        group.setSaveRoute(saveRoute);
        app.setGroups(List.of(group));
        activity = Robolectric.buildActivity(PriceListActivity.class).setup().get();
    }

    List<?> cache(int kind) {
        return kind == 0 ? app.getDistanceCharges() : kind == 1 ? app.getTimeCharges() : app.getExtraCharges();
    }

    static JsonObject tree(Object charge) {
        return SharedPreferenceHelper.getGson().toJsonTree(charge).getAsJsonObject();
    }

    static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    /** The kind's charge row at the index; -1 for the last (headers have no tag). */
    View row(int kind, int index) {
        LinearLayout rows = activity.findViewById(ROWS[kind]);
        int first = rows.getChildAt(0).getTag() == null ? 1 : 0;
        return rows.getChildAt(index < 0 ? rows.getChildCount() - 1 : first + index);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivPicture)).getDrawable()).getCreatedFromResId();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the choice with this tag in the picker just opened. */
    static void pick(Object tag) {
        LinearLayout items = latest().findViewById(R.id.layoutItems);
        for (int i = 0; i < items.getChildCount(); i++)
            if (tag.equals(items.getChildAt(i).getTag())) items.getChildAt(i).performClick();
    }

    /** Answers as the server does: the sent charge saved, with its key and the given price. */
    void answer(String path, String key, double price) {
        tms.reply(path, r -> {
            JsonObject charge = body(r);
            if (!charge.has(key)) charge.addProperty(key, id(20));
            charge.addProperty("price", price);
            return json(okBody(charge.toString()));
        });
    }

    @Test
    public void showsTheGroupsRowsWithPriceGroupAndIcon() {
        open(true, true);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAddDistance).getVisibility());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.layoutDistance)).getChildCount());
        assertEquals("2", text(row(0, 0), R.id.tvTo));
        assertEquals("မြို့တွင်း", text(row(0, 0), R.id.tvPriceGroup));
        assertEquals("1,500", text(row(0, 0), R.id.tvPrice));
        assertEquals("5", text(row(1, 0), R.id.tvTo));
        assertEquals("မြို့တွင်း/မြို့ပြင်", text(row(1, 0), R.id.tvPriceGroup));
        View extra = row(2, 0);
        assertEquals("Highway toll", text(extra, R.id.tvName));
        assertEquals("မြို့ပြင်", text(extra, R.id.tvPriceGroup));
        assertEquals("Yes", text(extra, R.id.tvAutoAdd));
        assertEquals(R.drawable.add_road_24, icon(extra));
        assertEquals(1, ((LinearLayout) extra.findViewById(R.id.layoutEdit)).getChildCount());
    }

    @Test
    public void editingHiddenWithoutSuperAdminOrSaveRoute() {
        for (boolean superAdmin : new boolean[]{false, true}) {
            open(superAdmin, !superAdmin);
            for (int kind = 0; kind < 3; kind++) {
                assertEquals(View.GONE, activity.findViewById(ADD[kind]).getVisibility());
                assertEquals(0, ((LinearLayout) row(kind, 0).findViewById(R.id.layoutEdit)).getChildCount());
                assertEquals(0, ((LinearLayout) row(kind, 0).findViewById(R.id.layoutDelete)).getChildCount());
            }
        }
    }

    @Test
    public void requiredFieldsRefusedInOrder() {
        open(true, true);
        for (int kind = 0; kind < 3; kind++) {
            activity.findViewById(ADD[kind]).performClick();
            Dialog dialog = latest();
            for (int field = 0; field < 3; field++) {
                dialog.findViewById(R.id.btnSave).performClick();
                assertEquals(MESSAGES[kind][field], ShadowToast.getTextOfLatestToast());
                ((TextView) dialog.findViewById(FIELDS[kind][field])).setText(VALUES[kind][field]);
            }
            dialog.findViewById(R.id.ibClose).performClick();
        }
        assertTrue(tms.requests.isEmpty());
    }

    @Test
    public void addsEachKindWithPickedPriceGroupAndIcon() {
        open(true, true);
        for (int kind = 0; kind < 3; kind++) {
            int k = kind, before = cache(kind).size();
            activity.findViewById(ADD[kind]).performClick();
            Dialog dialog = latest();
            for (int field = 0; field < 3; field++)
                ((TextView) dialog.findViewById(FIELDS[kind][field])).setText(VALUES[kind][field]);
            dialog.findViewById(R.id.cvPriceGroup).performClick();
            pick(PriceGroup.OutOfTown);
            if (kind == 2) {
                dialog.findViewById(R.id.layoutIcon).performClick();
                pick(ExtraChargeIcon.Ic3);
            }
            answer("Add" + NAMES[kind], KEYS[kind], 777);
            dialog.findViewById(R.id.btnSave).performClick();
            waitUntil(() -> cache(k).size() == before + 1);

            JsonObject sent = body(tms.calls("Add" + NAMES[kind]).get(0));
            assertEquals(2, sent.get("groupId").getAsInt());
            assertEquals(PG, sent.get("priceGroupGuid").getAsString());
            assertEquals(GROUP, sent.get("groupGuid").getAsString());
            assertEquals(DRIVER, sent.get("driverGuid").getAsString());
            assertEquals(VALUES[kind][2], sent.get("price").getAsString().replace(".0", ""));
            assertFalse(dialog.isShowing());
            assertEquals(777, tree(cache(kind).get(before)).get("price").getAsDouble(), 0);
            View added = row(kind, -1);
            assertEquals("777", text(added, R.id.tvPrice));
            assertEquals("မြို့ပြင်", text(added, R.id.tvPriceGroup));
            if (kind == 2) {
                assertEquals(ExtraChargeIcon.Ic3.getValue(), sent.get("iconId").getAsInt());
                assertEquals(R.drawable.baby_calendar_32, icon(added));
            }
        }
    }

    @Test
    public void editsEachKindKeepingPriceGroupAndCacheFollowsServer() {
        open(true, true);
        for (int kind = 0; kind < 3; kind++) {
            int k = kind;
            String path = "Edit" + NAMES[kind];
            row(kind, 0).findViewById(R.id.layoutEdit).performClick();
            Dialog dialog = latest();
            TextView price = dialog.findViewById(R.id.etPrice);
            assertEquals("1,500", price.getText().toString());
            price.setText("1700");

            tms.refuse(path, "Refused");
            dialog.findViewById(R.id.btnSave).performClick();
            waitUntil(() -> latest().isShowing() && latest().findViewById(androidx.appcompat.R.id.alertTitle) != null
                    && "Error".equals(((TextView) latest().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()));
            assertEquals(1500, tree(cache(kind).get(0)).get("price").getAsDouble(), 0);

            answer(path, KEYS[kind], 1700);
            dialog.findViewById(R.id.btnSave).performClick();
            waitUntil(() -> tree(cache(k).get(0)).get("price").getAsDouble() == 1700);

            JsonObject sent = body(tms.calls(path).get(1));
            assertEquals(tree(cache(kind).get(0)).get(KEYS[kind]), sent.get(KEYS[kind]));
            assertEquals(kind == 0 ? "1" : kind == 2 ? "2" : null, sent.has("groupId") ? sent.get("groupId").getAsString() : null);
            assertEquals("1,700", text(row(kind, 0), R.id.tvPrice));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void deletesEachKind() {
        open(true, true);
        for (int kind = 0; kind < 3; kind++) {
            int k = kind, before = cache(kind).size();
            String guid = tree(cache(kind).get(0)).get(KEYS[kind]).getAsString();
            String param = REMOVE_KEYS[kind];
            tms.reply("Remove" + NAMES[kind], r -> json(okBody("\"" + r.getRequestUrl().queryParameter(param) + "\"")));
            row(kind, 0).findViewById(R.id.layoutDelete).performClick();
            waitUntil(() -> cache(k).size() == before - 1);

            RecordedRequest sent = tms.calls("Remove" + NAMES[kind]).get(0);
            assertEquals(guid, sent.getRequestUrl().queryParameter(param));
            assertEquals(DRIVER, sent.getRequestUrl().queryParameter("driverGuid"));
            assertEquals(GROUP, sent.getRequestUrl().queryParameter("groupGuid"));
            assertTrue(cache(kind).stream().noneMatch(c -> tree(c).get(KEYS[k]).getAsString().equals(guid)));
            LinearLayout rows = activity.findViewById(ROWS[kind]);
            for (int i = 0; i < rows.getChildCount(); i++)
                assertNull(rows.getChildAt(i).getTag());
        }
    }
}
