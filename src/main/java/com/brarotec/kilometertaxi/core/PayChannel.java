/*
 * Lists the supported payment channels, each with a numeric id, an icon resource and a display
 * label. getById maps a stored id back to its channel.
 */
package com.brarotec.kilometertaxi.core;

import com.brarotec.taxidriver.R;

import java.util.Arrays;
import java.util.stream.Stream;

public enum PayChannel {
    /**
     * The ids 1 to 3 are what getById matches, so changing one changes which stored values map to
     * this channel.
     */
    KbzPay(1, R.drawable.kpay, "KBZPay"),
    WavePay(2, R.drawable.wavemoney, "WavePay"),
    AyaPay(3, R.drawable.ayapay, "AYA Pay");

    private final int value;
    private final int iconId;
    private final String displayName;

    PayChannel(int value, int iconId, String displayName) {
        this.value = value;
        this.iconId = iconId;
        this.displayName = displayName;
    }

    public int getValue() {
        return value;
    }

    public int getIconId() {
        return iconId;
    }

    public static PayChannel getById(int value) {
        // A linear search; getById(2) gives WavePay, while an unknown id such as 4 gives null.
        return stream().filter(x -> x.value == value).findFirst().orElse(null);
    }

    public static Stream<PayChannel> stream() {
        return Arrays.stream(values());
    }

    @Override
    public String toString() {
        // Returns the label so list adapters show "AYA Pay" rather than the constant name.
        return displayName;
    }
}
