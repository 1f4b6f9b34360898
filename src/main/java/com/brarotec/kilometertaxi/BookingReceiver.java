/*
 * Opens the booking message screen when a broadcast carries a BookingCount extra above zero; a
 * missing extra counts as zero and opens nothing. NEW_TASK is required to start an activity from a
 * receiver's context.
 */
package com.brarotec.kilometertaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BookingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("BookingCount", 0) > 0)
            context.startActivity(new Intent(context, BookingMessageActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
