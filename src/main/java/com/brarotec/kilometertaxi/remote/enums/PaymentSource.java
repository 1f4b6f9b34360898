package com.brarotec.kilometertaxi.remote.enums;

/** Where a self top-up's payment came from. */
public enum PaymentSource {
    KbzPay(1);

    private final int value;

    PaymentSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
