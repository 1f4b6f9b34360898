/*
 * Shows one booking passed in the intent and lets the driver take it. Apply asks TmsService to
 * assign the current driver to the booking, with this activity as callback. A successful answer
 * shows a toast and closes the screen, while a refusal or an error shows the message in an alert
 * and leaves the screen open for another try.
 */
package com.brarotec.kilometertaxi;

import android.os.Bundle;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.TmsBooking;

import java.util.Date;

import retrofit2.Response;

public class OrderMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);

        // The extra's key is TmsBooking's simple class name, so the sender must put the booking
        // under that same key.
        TmsBooking booking = (TmsBooking) getIntent().getSerializableExtra(TmsBooking.class.getSimpleName());

        ((MaterialTextView) findViewById(R.id.tvName)).setText(booking.getPassengerName());
        ((MaterialTextView) findViewById(R.id.tvPhoneNo)).setText(booking.getPhoneNo());
        ((MaterialTextView) findViewById(R.id.tvFrom)).setText(booking.getPickUpAddress());
        ((MaterialTextView) findViewById(R.id.tvTo)).setText(booking.getDropOffAddress());
        // Booking times come from the server in UTC without a zone, so they are shifted to local
        // time before display; a missing time shows as empty.
        Date bookingTime = booking.getBookingTime();
        ((MaterialTextView) findViewById(R.id.tvDate)).setText(bookingTime == null ? "" : CommonHelper.getDisplayDateTimeString(CommonHelper.utcToLocal(bookingTime)));
        ((MaterialTextView) findViewById(R.id.tvNote)).setText(booking.getNote());

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnApply).setOnClickListener(v ->
                new TmsService(app, this).assignDriverToBooking(app.getCurrentDriver().getDriverGuid(), booking.getBookingGuid()));
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        ApiResponse apiResponse = (ApiResponse) response.body();
        if (apiResponse.isSuccess()) {
            showLongToast("Order accepted.");
            finish();
        } else {
            // A refusal reuses the error path, so the server's message is shown like a transport
            // error.
            apiError(requestId, apiResponse.getMessage());
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        showAlertDialog("Error", message, null);
    }
}
