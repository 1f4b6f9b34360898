// Stand-in for Google Mobile Ads' AdError: the message of an ad that failed.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
