package com.cyvolio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cyvolio.android.mbit.MbitAdManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final List<String> MAIN = Collections.singletonList(MainActivity.class.getName());

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void useTheStandInsSettings() {
        System.clearProperty("remote.config");
    }

    /**
     * The splash fetches remote config from the stand-in's settings file, copies its ad unit ids
     * into the ad manager, asks for the ads (none comes), asks for storage with request code 1,
     * writes the first-run flag, and opens the main screen once, 5 s after the fetch, finishing.
     */
    @Test
    public void remoteConfigIdsReachTheAdManagerThenTheMainScreenOpensOnce() throws Exception {
        Properties remoteConfig = load(new File("stubs/remote-config.properties"));
        SplashActivity activity = launch().get();
        ShadowActivity splash = shadowOf(activity);
        assertEquals(1, splash.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, splash.getLastRequestedPermission().requestedPermissions);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("firstRecentMagicData", true));

        assertEquals(Collections.emptyList(), runFor(splash, 4900));
        assertEquals(remoteConfig.getProperty("admob_app_open"), MbitAdManager.admobAppOpenId);
        assertEquals(remoteConfig.getProperty("admob_intestitial_id"), MbitAdManager.admobInterstitialId);
        assertEquals(remoteConfig.getProperty("fb_rewarded"), MbitAdManager.fbRewardedId);
        assertTrue(logged("fb interstitial failed"));
        assertTrue(logged("admob interstitial failed"));
        assertTrue(logged("banner failed"));

        assertEquals(MAIN, runFor(splash, 200));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), runFor(splash, 20000));
    }

    /**
     * With no settings to fetch, the 10 s timeout opens the main screen once and the splash
     * finishes.
     */
    @Test
    public void failedFetchesOpenTheMainScreenOnceAtTheTimeout() {
        System.setProperty("remote.config", new File(temp.getRoot(), "missing.properties").getPath());
        SplashActivity activity = launch().get();
        ShadowActivity splash = shadowOf(activity);

        assertEquals(Collections.emptyList(), runFor(splash, 9900));
        assertEquals(MAIN, runFor(splash, 200));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), runFor(splash, 20000));
    }

    /**
     * When the first fetch fails and the second, 1 s later, brings new values, those values reach
     * the ad manager and the main screen opens once, 5 s after the second fetch.
     */
    @Test
    public void aLateFetchOpensTheMainScreenOnce() throws Exception {
        File settings = new File(temp.getRoot(), "remote-config.properties");
        System.setProperty("remote.config", settings.getPath());
        SplashActivity activity = launch().get();
        ShadowActivity splash = shadowOf(activity);
        assertEquals(Collections.emptyList(), runFor(splash, 500));

        Properties values = load(new File("stubs/remote-config.properties"));
        values.setProperty("admob_app_open", "late-app-open-" + System.nanoTime());
        try (OutputStream out = new FileOutputStream(settings)) {
            values.store(out, null);
        }
        assertEquals(Collections.emptyList(), runFor(splash, 5400));
        assertEquals(values.getProperty("admob_app_open"), MbitAdManager.admobAppOpenId);
        assertEquals(MAIN, runFor(splash, 200));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.emptyList(), runFor(splash, 20000));
    }

    /**
     * The user leaves the splash before its navigation is due: once it is destroyed, no screen
     * opens.
     */
    @Test
    public void leavingTheSplashEarlyOpensNoScreen() {
        ActivityController<SplashActivity> controller = launch();
        ShadowActivity splash = shadowOf(controller.get());
        assertEquals(Collections.emptyList(), runFor(splash, 500));

        controller.pause().stop().destroy();
        assertEquals(Collections.emptyList(), runFor(splash, 20000));
    }

    /**
     * Launches the manifest's launcher activity as Android would.
     */
    static ActivityController<SplashActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    /**
     * Runs the main looper for the time given and returns the app screens the activity started
     * meanwhile (not the permission dialog).
     */
    static List<String> runFor(ShadowActivity activity, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        List<String> started = new ArrayList<>();
        for (Intent next; (next = activity.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                started.add(next.getComponent().getClassName());
            }
        }
        return started;
    }

    private static boolean logged(String prefix) {
        return ShadowLog.getLogsForTag(MbitAdManager.logTag).stream().anyMatch(item -> item.msg.startsWith(prefix));
    }

    private static Properties load(File file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
