// Stands in for play-services-ads' com.google.android.gms.ads.AdError under its obfuscated name a.
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown: a code and a message.
 */
public class a {
    private final int code;
    private final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
