package com.cyvolio.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * The application registers the manager at start; each time the app comes to the foreground
     * the manager tries to show its ad and, with none cached, asks for one.
     */
    @Test
    public void comingToTheForegroundTriesTheAdOnce() {
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, countLogs("onStart"));
        assertEquals(1, countLogs("Can not show ad."));

        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, countLogs("onStart"));
    }

    private static long countLogs(String message) {
        return ShadowLog.getLogsForTag("AppOpenManagerApp").stream().filter(item -> message.equals(item.msg)).count();
    }
}
