package com.brarotec.kilometertaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told by JobService's booking poll that new bookings arrived ("booking_update_action" with the
 * number under "BookingCount"); opens BookingMessageActivity with that number.
 */
public class BookingReceiver extends BroadcastReceiver {
    private static final String ACTION_BOOKING_UPDATE = "booking_update_action";
    private static final String EXTRA_BOOKING_COUNT = "BookingCount";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_BOOKING_UPDATE.equals(intent.getAction()))
            return;

        int bookingCount = intent.getIntExtra(EXTRA_BOOKING_COUNT, 0);

        if (bookingCount <= 0)
            return;

        Intent activityIntent = new Intent(context, BookingMessageActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtra(EXTRA_BOOKING_COUNT, bookingCount);
        context.startActivity(activityIntent);
    }
}
