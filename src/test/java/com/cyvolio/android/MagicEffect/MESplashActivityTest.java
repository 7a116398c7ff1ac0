/*
 * Checks the splash screen's timing under Robolectric's paused looper. The logo is polled for,
 * because its drawable is set after setup returns. The switch to the main screen is triggered only
 * by advancing the fake clock with idleFor. The second test recreates the activity partway through
 * the delay, then counts the starts recorded on the application shadow, which collects starts from
 * both the old and the new instance.
 */
package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * The Magic Effect splash: it shows the app's logo, then opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MESplashActivityTest {

    @Test
    public void showsTheLogoThenOpensTheMainScreen() throws Exception {
        MESplashActivity splash = Robolectric.buildActivity(MESplashActivity.class).setup().get();
        ImageView logo = (ImageView) ((FrameLayout) splash.findViewById(R.id.layout_root)).getChildAt(0);
        // Polls for up to 200 rounds of 10 ms until the logo has a drawable.
        for (int wait = 0; logo.getDrawable() == null && wait < 200; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(logo.getDrawable());

        // Advancing the fake clock by 2000 ms runs the delayed step that opens the main screen and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * A splash recreated during its delay, as its switch to portrait does, opens the main screen
     * once.
     */
    @Test
    public void aRecreatedSplashOpensTheMainScreenOnce() {
        ActivityController<MESplashActivity> controller = Robolectric.buildActivity(MESplashActivity.class).setup();
        // 500 ms is inside the delay, so no start is due yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The old instance is destroyed with its delay still pending; that instance must not start
        // the main screen as well.
        controller.recreate();

        // 2000 ms covers the whole delay counted by the new instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // A second read that returns null shows the main screen was started exactly once.
        assertNull(app.getNextStartedActivity());
        // After recreate, the controller returns the new instance.
        assertTrue(controller.get().isFinishing());
    }
}
