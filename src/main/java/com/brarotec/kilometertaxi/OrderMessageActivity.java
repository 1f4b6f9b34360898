package com.brarotec.kilometertaxi;

import android.os.Bundle;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.core.BaseActivity;
import com.brarotec.kilometertaxi.remote.ApiResponse;
import com.brarotec.kilometertaxi.remote.TmsService;
import com.brarotec.kilometertaxi.remote.dao.TmsBooking;

import java.util.Date;

import retrofit2.Response;

/**
 * The booking ordered to this driver (the TmsBooking extra from JobService). Accept assigns it to
 * the driver (158).
 */
public class OrderMessageActivity extends BaseActivity {

    TmsBooking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);

        booking = (TmsBooking) getIntent().getSerializableExtra(TmsBooking.class.getSimpleName());

        MaterialTextView tvName = findViewById(R.id.tvName);
        MaterialTextView tvPhoneNo = findViewById(R.id.tvPhoneNo);
        MaterialTextView tvFrom = findViewById(R.id.tvFrom);
        MaterialTextView tvTo = findViewById(R.id.tvTo);
        MaterialTextView tvDate = findViewById(R.id.tvDate);
        MaterialTextView tvNote = findViewById(R.id.tvNote);

        tvName.setText(booking.getPassengerName());
        tvPhoneNo.setText(booking.getPhoneNo());
        tvFrom.setText(booking.getPickUpAddress());
        tvTo.setText(booking.getDropOffAddress());
        Date bookingTime = booking.getBookingTime();
        tvDate.setText(bookingTime == null ? "" : CommonHelper.getDisplayDateTimeString(CommonHelper.utcToLocal(bookingTime)));
        tvNote.setText(booking.getNote());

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
            apiError(requestId, apiResponse.getMessage());
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        // The order stays on screen, so the driver can try again or close it.
        showAlertDialog("Error", message, null);
    }
}
