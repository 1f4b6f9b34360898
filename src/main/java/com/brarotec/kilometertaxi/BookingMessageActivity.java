/*
 * Shows the booking message layout without an action bar; the close button only finishes the
 * screen, which reads no extras and calls no service.
 */
package com.brarotec.kilometertaxi;

import android.os.Bundle;

import com.brarotec.kilometertaxi.core.BaseActivity;

public class BookingMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_message);

        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
