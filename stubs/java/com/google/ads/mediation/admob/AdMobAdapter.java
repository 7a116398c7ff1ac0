// Stands in for the AdMob mediation adapter com.google.ads.mediation.admob.AdMobAdapter.
package com.google.ads.mediation.admob;

/**
 * The AdMob mediation adapter: its class names the network whose extras an ad request carries.
 */
public class AdMobAdapter {
}
