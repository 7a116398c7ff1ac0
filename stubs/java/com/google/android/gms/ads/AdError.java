// Stands in for play-services-ads' com.google.android.gms.ads.AdError.
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown: a code and a message.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
