package com.brarotec.taxidriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;
import androidx.recyclerview.widget.RecyclerView;

import com.brarotec.kilometertaxi.remote.dao.TmsSetting;

import org.junit.Test;

public class ContactFuelTest extends TmsTest {
    @Test
    public void contactsAreListedAndCalledAfterPermission() {
        app.setTmsSetting(gson("{officePhones:['0911111'],adminPhones:['0922222']}", TmsSetting.class));
        ContactActivity activity = launch(ContactActivity.class);

        View office = activity.findViewById(R.id.mainLayout).findViewWithTag("0911111");
        View admin = activity.findViewById(R.id.mainLayout).findViewWithTag("0922222");
        assertEquals(R.id.textViewOffice, ((LayoutParams) office.getLayoutParams()).topToBottom);
        assertEquals(office.getId(), ((LayoutParams) activity.findViewById(R.id.textViewAdmin).getLayoutParams()).topToBottom);
        assertEquals(R.id.textViewAdmin, ((LayoutParams) admin.getLayoutParams()).topToBottom);

        admin.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(104, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0922222", call.getDataString());

        click(activity, R.id.ivPhone1);
        assertEquals("tel:" + activity.findViewById(R.id.ivPhone1).getTag(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fuelPricesAreListed() {
        ok("GetFuelPrices", "[{'division':'Yangon','price92':2450,'premiumDieselPrice':2700,'priceDate':'2024-05-01T00:00:00'}]");
        RecyclerView list = launch(FuelPriceActivity.class).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        idle(100);
        View row = list.getChildAt(0);
        assertEquals("Yangon", text(row.findViewById(R.id.tvDivision)));
        assertEquals("2,450", text(row.findViewById(R.id.tv92Price)));
        assertEquals("2,700", text(row.findViewById(R.id.tvPDieselPrice)));
    }
}
