package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;

import contentserver.ContentServer;

/**
 * The Magic Effect tab: the effect list posted for from the server fills the grid, and a tapped
 * effect opens the preview screen with its entry's extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicMenuFragmentTest {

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
    public void servedEffectsFillTheGridAndOpenThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MagicMenuFragment.items.clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MagicMenuFragment fragment = new MagicMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "magic").commit();
        long deadline = System.currentTimeMillis() + 10000;
        while (MagicMenuFragment.items.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The stand-in serves "hearts" and "sparkle".
        assertEquals(2, MagicMenuFragment.items.size());
        assertEquals("sparkle", MagicMenuFragment.items.get(1).sourceLink);
        fragment.openItem(1);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(MagicalPreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("sparkle", preview.getStringExtra("source_link"));
        assertEquals("thumb.jpg", preview.getStringExtra("icon_link"));
        assertEquals("Star Sparkle", preview.getStringExtra("name"));
        assertEquals("Night Stars", preview.getStringExtra("music"));
        assertEquals("820", preview.getStringExtra("download"));
        assertEquals("460", preview.getStringExtra("like"));
    }
}
