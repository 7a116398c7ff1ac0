// Stands in for play-services-ads' com.google.android.gms.ads.LoadAdError under its obfuscated name o.
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded.
 */
public class o extends a {

    public o(int code, String message) {
        super(code, message);
    }
}
