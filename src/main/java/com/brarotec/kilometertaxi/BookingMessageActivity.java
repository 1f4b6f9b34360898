package com.brarotec.kilometertaxi;

import android.os.Bundle;

import com.brarotec.kilometertaxi.core.BaseActivity;

/** Tells a group admin that a passenger booked a taxi. */
public class BookingMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_message);

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
