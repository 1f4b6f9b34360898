/*
 * Numeric payment-source codes; the single constant carries code 1.
 */
package com.brarotec.kilometertaxi.remote.enums;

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
