package com.cyvolio.android.mbit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import contentserver.ContentServer;

/**
 * The trending grid marks a template "new" when its id was saved, or when its date lies within
 * three days from the saved last date.
 */
@RunWith(RobolectricTestRunner.class)
public class MbitFragmentBadgeTest {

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
    public void savedIdsAndTemplatesDatedInTheWindowAreNew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MagicPrefs.saveSelectedIds(app, new ArrayList<>(Arrays.asList(7)));
        // The served trending list has id 11 dated 02-02-2025 01:01 AM and id 12 dated
        // 03-02-2025 06:01 PM; the window runs to 03-02-2025 12:00 AM.
        MagicPrefs.saveLastDate(app, MediaUtils.dateFormat.parse("31-01-2025 12:00:00 AM"));
        MbitFragment.trendingAdapter = null;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MbitFragment(), "mbit").commit();
        long deadline = System.currentTimeMillis() + 10000;
        while (MbitFragment.trendingAdapter == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(MbitFragment.trendingAdapter);
        assertTrue(MbitFragment.trendingAdapter.isMarked(7));
        assertTrue(MbitFragment.trendingAdapter.isMarked(11));
        assertFalse(MbitFragment.trendingAdapter.isMarked(12));
    }
}
