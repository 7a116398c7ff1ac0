package com.cyvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /**
     * The manager that the application makes reacts once to the process start, not to the next
     * screen; each time the app comes back to the foreground it asks for an app-open ad with the
     * id from remote config, none comes, and the app goes on.
     */
    @Test
    public void eachReturnToTheForegroundAsksForAnAdWithTheRemoteConfigId() throws Exception {
        Properties remoteConfig = new Properties();
        try (InputStream in = new FileInputStream("stubs/remote-config.properties")) {
            remoteConfig.load(in);
        }
        ActivityController<SplashActivity> splash = SplashActivityTest.launch();
        assertEquals(1, count("AppOpenManagerApp", "onStart"));
        assertEquals(Collections.singletonList(MainActivity.class.getName()), SplashActivityTest.runFor(shadowOf(splash.get()), 5100));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        splash.pause().stop().destroy();
        assertEquals(1, count("AppOpenManagerApp", "onStart"));

        for (int visit = 1; visit <= 2; visit++) {
            ShadowLog.clear();
            main.pause().stop();
            main.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, count("AppOpenManagerApp", "onStart"));
            assertEquals(1, count("Ads", "No app open ad for " + remoteConfig.getProperty("admob_app_open")));
            assertFalse(main.get().isFinishing());
        }
    }

    private static long count(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> message.equals(item.msg)).count();
    }
}
