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
 * Shows the booking that was ordered to this driver (the TmsBooking extra, put by JobService under
 * the class's simple name). Accept assigns the booking to the driver (158); Close ends the screen.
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

        if (booking != null) {
            tvName.setText(booking.getPassengerName());
            tvPhoneNo.setText(booking.getPhoneNo());
            tvFrom.setText(booking.getPickUpAddress());
            tvTo.setText(booking.getDropOffAddress());
            tvDate.setText(getBookingTime(booking.getBookingTime()));
            tvNote.setText(booking.getNote());
        }

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnApply).setOnClickListener(v -> {
            if (booking == null) {
                finish();
                return;
            }
            new TmsService(app, this).assignDriverToBooking(app.getCurrentDriver().getDriverGuid(), booking.getBookingGuid());
        });
    }

    /**
     * The server's time is UTC; if it cannot be shown in local time the field stays empty.
     */
    private String getBookingTime(Date utcDate) {
        try {
            return CommonHelper.getDisplayDateTimeString(CommonHelper.utcToLocal(utcDate));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void apiResult(int requestId, Response response) throws Exception {
        if (requestId == 158) {
            ApiResponse apiResponse = (ApiResponse) response.body();
            if (apiResponse.isSuccess()) {
                showLongToast("Order accepted.");
                finish();
            } else {
                apiError(requestId, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void apiError(int requestId, String message) {
        // The order stays on screen, so the driver can try again or close it.
        showAlertDialog("Error", message, null);
    }

    @Override
    public void onSuccess(int requestId, Object result) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestId) {

    }
}
