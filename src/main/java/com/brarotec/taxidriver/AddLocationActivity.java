/*
 * Screen that lists saved places and lets the user add a place at the device's last known location
 * or rename one. loadLocations fetches the list. apiResult routes each successful reply: the list
 * reply rebuilds the rows, and any other success resets the form and reloads. editLocation is the
 * shared mode flag: when set, Save renames that place, and when null, Save adds a new one at the
 * current position.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brarotec.kilometertaxi.common.ServiceRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.TmsLocation;

import java.util.List;

import retrofit2.Response;

/** The places: add one at the last known location or rename one. */
public class AddLocationActivity extends BaseActivity {

    TextInputEditText etLocationName;
    MaterialButton btnSave, btnCancel;
    LinearLayout layoutItems;
    /**
     * Null in add mode. showEditForm sets it, resetForm clears it, and saveLocation reads it to
     * choose the path.
     */
    TmsLocation editLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        setTitle("Places");

        etLocationName = findViewById(R.id.etLocationName);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        layoutItems = findViewById(R.id.layoutItems);

        btnSave.setOnClickListener(v -> saveLocation());
        btnCancel.setOnClickListener(v -> resetForm());

        // Fills the list on open; the reply arrives in apiResult under getAllTmsLocations.
        loadLocations();
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        ApiResponse<?> apiResponse = (ApiResponse<?>) response.body();
        if (!apiResponse.isSuccess()) {
            apiError(requestId, apiResponse.getMessage());
        } else if (requestId == ServiceRequest.getAllTmsLocations) {
            fillLocations((List<TmsLocation>) apiResponse.getResultObject());
        } else {
            resetForm();
            loadLocations();
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        showAlertDialog("Error", message, null);
    }

    void fillLocations(List<TmsLocation> locations) {
        // Clears old rows first, so a reload replaces the list instead of adding duplicate rows.
        layoutItems.removeAllViews();
        for (TmsLocation location : locations) {
            View view = getLayoutInflater().inflate(R.layout.item_tmslocation, layoutItems, false);
            ((MaterialTextView) view.findViewById(R.id.tvLocationName)).setText(location.getLocationName());
            // Each row's edit icon captures its own TmsLocation. saveLocation later renames that
            // same object in place before sending it.
            view.findViewById(R.id.ivEdit).setOnClickListener(v -> showEditForm(location));
            layoutItems.addView(view);
        }
    }

    /**
     * Switches the form to edit mode: the field is filled, the button reads Save and Cancel is
     * shown.
     */
    void showEditForm(TmsLocation location) {
        editLocation = location;
        etLocationName.setText(location.getLocationName());
        etLocationName.requestFocus();
        btnSave.setText("Save");
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to add mode and clears any field error left by a failed save.
     */
    void resetForm() {
        editLocation = null;
        etLocationName.setText("");
        etLocationName.setError(null);
        btnSave.setText("Add here");
        btnCancel.setVisibility(View.GONE);
    }

    void saveLocation() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = etLocationName.getText().toString().trim();
        if (name.isEmpty()) {
            etLocationName.setError("Please enter the place name.");
            return;
        }

        // A rename sends the existing object with its old coordinates, and no location lookup is
        // made.
        if (editLocation != null) {
            editLocation.setLocationName(name);
            new TmsService(app, this).editTmsLocation(editLocation);
            return;
        }

        // Adding needs location permission. If the check fails, it shows the request information
        // and stops, and the user must press the button again.
        if (!checkForegroundLocation()) {
            showLocationRequestInformation(null);
            return;
        }
        // The listener is bound to this activity, so it is not called after the activity stops.
        // getLastLocation can return null when the device has no recent fix.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location == null) {
                        showAlertDialog("Error", "Location not known yet.", null);
                        return;
                    }
                    TmsLocation tmsLocation = new TmsLocation();
                    // The id for a new place is made on the device.
                    tmsLocation.setTmsLocationGuid(CommonHelper.getNewUuid());
                    tmsLocation.setLocationName(name);
                    tmsLocation.setLatitude(location.getLatitude());
                    tmsLocation.setLongitude(location.getLongitude());
                    new TmsService(app, this).addTmsLocation(tmsLocation);
                });
    }

    void loadLocations() {
        new TmsService(app, this).getAllTmsLocations();
    }
}
