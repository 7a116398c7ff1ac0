package com.cyvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyvolio.android.mbit.MbitAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The splash fetches remote config, copies its ad unit ids into the ad manager, and opens the
     * main screen 5 s after the fetch, well before the 10 s timeout.
     */
    @Test
    public void remoteConfigIdsReachTheAdManagerThenTheMainScreenOpens() throws Exception {
        Properties remoteConfig = new Properties();
        try (InputStream in = new FileInputStream("stubs/remote-config.properties")) {
            remoteConfig.load(in);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(remoteConfig.getProperty("fb_rewarded"), MbitAdManager.fbRewardedId);
        assertEquals(remoteConfig.getProperty("admob_intestitial_id"), MbitAdManager.admobInterstitialId);
        assertNull(splash.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = splash.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
