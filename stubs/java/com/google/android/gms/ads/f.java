// Stands in for play-services-ads' com.google.android.gms.ads.AdRequest under its obfuscated name f.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Map;

/**
 * AdRequest under its obfuscated name; every request built is one. Its Builder is f.a.
 */
public class f extends AdRequest {

    f(Map<Class<?>, Bundle> networkExtras) {
        super(networkExtras);
    }

    /**
     * AdRequest.Builder under its obfuscated name.
     */
    public static class a extends AdRequest.Builder {
    }
}
