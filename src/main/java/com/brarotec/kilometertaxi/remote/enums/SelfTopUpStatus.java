/*
 * Status codes of a self top-up: Pending is 1, Approved is 2 and Rejected is 3, read through
 * getValue.
 */
package com.brarotec.kilometertaxi.remote.enums;

public enum SelfTopUpStatus {
    Pending(1),
    Approved(2),
    Rejected(3);

    private final int value;

    SelfTopUpStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
