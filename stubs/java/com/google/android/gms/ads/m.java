// Stands in for play-services-ads' com.google.android.gms.ads.FullScreenContentCallback under its obfuscated name m.
package com.google.android.gms.ads;

/**
 * Told of a full-screen ad being shown and dismissed. No ad is ever shown here.
 */
public abstract class m {

    // a stands for onAdDismissedFullScreenContent()
    public abstract void a();

    // b stands for onAdFailedToShowFullScreenContent(AdError)
    public abstract void b(a adError);

    // c stands for onAdShowedFullScreenContent()
    public abstract void c();
}
