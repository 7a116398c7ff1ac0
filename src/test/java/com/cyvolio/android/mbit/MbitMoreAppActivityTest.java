package com.cyvolio.android.mbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;

import contentserver.ContentServer;

/**
 * The more-apps screen reads its list from the URL native-lib gives, here answered by the content
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MbitMoreAppActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        String url = System.getenv("CONTENT_SERVER_URL");
        ContentServer.start(url != null ? URI.create(url).getPort() : 8931);
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void gridShowsTheServedApps() throws Exception {
        MbitMoreAppActivity activity = Robolectric.buildActivity(MbitMoreAppActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.apps.size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, activity.apps.size());
        assertEquals(3, activity.adapter.getItemCount());
        MoreApp first = activity.apps.get(0);
        assertEquals("org.sample.photoframes", first.getPackageName());
        assertTrue(first.getIconUrl().startsWith(MbitMoreAppActivity.GetMoreAppUrl().replace("apps.json", "icons/")));
    }
}
