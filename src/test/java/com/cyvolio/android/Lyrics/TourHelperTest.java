/*
 * Checks the edit-photo tour. While the preference under key "8" reads true, showEditPhotoTour
 * puts a TourController on top of the window's decor view. A tap inside the target's bounds
 * removes it, and the preference then reads false.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TourHelperTest {

    /**
     * The tour counts as shown only while a TourController is the decor view's last child;
     * otherwise this returns null.
     */
    private static View tourIn(ViewGroup decor) {
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TourController ? last : null;
    }

    @Test
    public void photoTourShowsUntilItsTargetIsTappedThenStaysOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View target = new View(activity);
        content.addView(target, new FrameLayout.LayoutParams(100, 100));
        target.setTranslationX(60);
        target.setTranslationY(80);
        activity.setContentView(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The preference under "8" starts true in a fresh test.
        assertTrue(LyricsPrefs.getBoolean(activity, "8"));

        TourHelper.showEditPhotoTour(activity, target);
        // Idling the main looper for a second lets delayed work posted there run, so the tour is
        // in place before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View tour = tourIn(decor);
        assertNotNull(tour);

        int[] targetAt = new int[2];
        int[] tourAt = new int[2];
        target.getLocationOnScreen(targetAt);
        tour.getLocationOnScreen(tourAt);
        // The tap point is the target's centre in the tour's own coordinates. It is the on-screen
        // offset between the two views plus half of the 100-pixel side, and that offset already
        // includes the 60 and 80 pixel translation.
        float x = targetAt[0] - tourAt[0] + 50;
        float y = targetAt[1] - tourAt[1] + 50;
        // A down event followed by an up event at the same point makes one tap, and each event is
        // recycled after dispatch.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            tour.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(LyricsPrefs.getBoolean(activity, "8"));
        assertNull(tourIn(decor));
    }
}
