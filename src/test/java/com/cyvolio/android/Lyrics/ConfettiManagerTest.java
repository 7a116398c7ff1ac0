/*
 * Runs a confetti emitter over a 200 × 400 FrameLayout, with native graphics so that drawing
 * produces real pixels. The choreographer is paused so frames come only as the looper's clock is
 * stepped. After one simulated second the parent is drawn into a bitmap, and both of its halves
 * must contain red pixels. Stopping the manager must then leave the parent with no children.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfettiManagerTest {

    /**
     * Red 10 px confetti start on a line just below a 200 x 400 parent and rise at 400 px/s, ten
     * a second: after one second the parent shows them in its upper half too; stop takes them away.
     */
    @Test
    public void confettiRiseFromBelowUntilStopped() {
        // Frames run only as the clock advances, so the endless emission cannot keep the idle
        // looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // Without this reset the animation clock could answer a time left by an earlier test, and
        // the confetti would jump ahead.
        AnimationClock.reset();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The parent needs a size before confetti are added, or they would have no bounds to move
        // within.
        layOut(parent);
        final Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The factory ignores its Random, so every confetto is the same pure red 10 × 10 bitmap.
        ConfettiManager manager = new ConfettiManager(parent.getContext(), new AnimationFactory() {
            @Override
            public StickerAnimator create(Random random) {
                return new BitmapSprite(red);
            }
        }, new ConfettiSource(0, 410, 200, 410), parent);
        // Negative y means upward: at 400 px/s a confetto from 410 reaches y ≈ 10 after one
        // second.
        manager.setVelocityY(-400, 0);
        // Long.MAX_VALUE keeps emitting for the whole test, so stop is what ends the animation.
        manager.setEmissionDuration(Long.MAX_VALUE);
        manager.setEmissionRate(10);
        manager.animate();

        // Ten 100 ms steps make one second. The first confetto is near the top by then, while one
        // emitted at 0.5 s has risen 200 px to y ≈ 210, filling both halves.
        for (int step = 0; step < 10; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Laid out again so the confetti views added during the run are measured and placed before
        // drawing.
        layOut(parent);
        Bitmap frame = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(frame));
        assertTrue(hasRed(frame, 0, 200));
        assertTrue(hasRed(frame, 200, 400));

        // Stop is expected to remove every confetto view right away, not after a further frame.
        manager.stop();
        assertEquals(0, parent.getChildCount());
    }

    private static void layOut(View parent) {
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 400);
    }

    /**
     * Rows from top inclusive to bottom exclusive are scanned; a pixel counts only on an exact
     * Color.RED, and the scan returns at the first match.
     */
    private static boolean hasRed(Bitmap frame, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }
}
