package com.brarotec.taxidriver;

import static com.brarotec.taxidriver.FakeTms.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.core.App;
import com.brarotec.kilometertaxi.remote.dao.TmsSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFuelTest {

    @Test
    public void contactsAreListedAndCalledAfterPermission() {
        App app = (App) RuntimeEnvironment.getApplication();
        TmsSetting setting = new TmsSetting();
        setting.setOfficePhones(List.of("0911111"));
        setting.setAdminPhones(List.of("0922222"));
        app.setTmsSetting(setting);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();

        View office = activity.findViewById(R.id.mainLayout).findViewWithTag("0911111");
        View admin = activity.findViewById(R.id.mainLayout).findViewWithTag("0922222");
        ConstraintLayout.LayoutParams adminTitle = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.textViewAdmin).getLayoutParams();
        assertEquals(R.id.textViewOffice, ((ConstraintLayout.LayoutParams) office.getLayoutParams()).topToBottom);
        assertEquals(office.getId(), adminTitle.topToBottom);
        assertEquals(R.id.textViewAdmin, ((ConstraintLayout.LayoutParams) admin.getLayoutParams()).topToBottom);

        admin.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(104, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0922222", call.getDataString());

        activity.findViewById(R.id.ivPhone1).performClick();
        assertEquals("tel:" + activity.findViewById(R.id.ivPhone1).getTag(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fuelPricesAreListed() throws Exception {
        FakeTms tms = new FakeTms().start().ok("GetFuelPrices",
                "[{\"division\":\"Yangon\",\"price92\":2450,\"price95\":2600,\"dieselPrice\":2500,\"premiumDieselPrice\":2700,\"priceDate\":\"2024-05-01T00:00:00\"}]");
        try {
            FuelPriceActivity activity = Robolectric.buildActivity(FuelPriceActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            waitUntil(() -> list.getAdapter().getItemCount() == 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.getChildAt(0);
            assertEquals("Yangon", ((TextView) row.findViewById(R.id.tvDivision)).getText().toString());
            assertEquals("2,450", ((TextView) row.findViewById(R.id.tv92Price)).getText().toString());
            assertEquals("2,700", ((TextView) row.findViewById(R.id.tvPDieselPrice)).getText().toString());
        } finally {
            tms.stop();
        }
    }
}
