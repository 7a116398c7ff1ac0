package com.cyvolio.android.mbit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * What the tests of the Mbit screens ask of the Robolectric device: one external storage, as on a
 * phone, and time for the app's background work.
 */
final class TestDevice {

    private TestDevice() {
    }

    /**
     * Makes the device's external storage, public folders included, the one the app's folders were
     * set on when MediaUtils loaded (Robolectric gives each test a new one and keeps public folders
     * apart), and lets its media player play any file or URL for 2 s.
     */
    static void prepare() {
        ShadowEnvironment.setExternalStorageDirectory(MediaUtils.externalRoot.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(MediaUtils.externalRoot.toPath());
        MediaUtils.externalRoot.mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        assertTrue(condition.getAsBoolean());
    }
}
