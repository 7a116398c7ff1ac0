/*
 * Drives a sticker view with synthetic touches and checks where its one sticker ends up. setUp
 * lays the view out at 400 x 400, installs three corner icons with their event handlers and adds a
 * 100 px sticker. Each test then sends a down, move and up sequence through drag and reads back
 * the sticker's mapped centre, corners, rotation or flip state. The view is measured and laid out
 * before the sticker is added, so it already has its size when the sticker is placed.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYRCMagicStickerViewTest {
    /**
     * Rebuilt by setUp for every test, so no touch state carries from one test into the next.
     */
    private LYRCMagicStickerView stickerView;
    private DrawableSticker sticker;

    /**
     * Gives a drawable whose intrinsic width and height are both size, so every sticker and icon
     * size in these tests follows from this argument alone.
     */
    private static GradientDrawable square(int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(size, size);
        return drawable;
    }

    /**
     * A 400 x 400 view with the photo editor's three icons and a 100 px sticker, which the view
     * scales by 2 and centres: it covers (100, 100) to (300, 300).
     */
    @Before
    public void setUp() {
        stickerView = new LYRCMagicStickerView(RuntimeEnvironment.getApplication(), null);
        stickerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        stickerView.layout(0, 0, 400, 400);
        // The close icon; the tests press it with a tap on the sticker's top left corner, (100,
        // 100).
        CircleSticker close = new CircleSticker(square(18), 0);
        close.setIconEvent(new StickerDefaultListener());
        // The scale icon; the tests grab it at the sticker's bottom right corner, (300, 300).
        CircleSticker scale = new CircleSticker(square(18), 3);
        scale.setIconEvent(new StickerTouchHandler());
        // The flip icon; the tests press it with a tap on the sticker's top right corner, (300,
        // 100).
        CircleSticker flip = new CircleSticker(square(18), 1);
        flip.setIconEvent(new BasicFilter());
        stickerView.setIcons(Arrays.asList(close, scale, flip));
        stickerView.setConstrained(true);
        sticker = new DrawableSticker(square(100));
        stickerView.addStickerAt(sticker, 1);
    }

    /**
     * Builds a one-pointer event at (x, y) with zero times and meta state and sends it through
     * dispatchTouchEvent, the view's normal touch path. The event is recycled afterwards because
     * MotionEvent.obtain takes it from a shared pool.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        stickerView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A whole gesture with a single move step: down at the start point, a jump straight to the end
     * point, then a lift there. Equal start and end points make a tap, which is how the icon tests
     * press an icon.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Returns the centre that getMappedCenter writes, which for the set-up sticker starts at (200,
     * 200), the middle of the 400 px view.
     */
    private PointF center() {
        PointF center = new PointF();
        sticker.getMappedCenter(center, new float[2], new float[2]);
        return center;
    }

    @Test
    public void draggingTheStickerMovesIt() {
        // Grabbing the centre and moving it by (+50, -30) should carry the centre from (200, 200)
        // to (250, 170), and the sticker should stay selected.
        drag(200, 200, 250, 170);

        assertSame(sticker, stickerView.getCurrentSticker());
        assertEquals(250, center().x, 0.01);
        assertEquals(170, center().y, 0.01);
    }

    @Test
    public void closeIconDeletesTheSticker() {
        // A tap on the top left corner, where the close icon sits, removes the sticker and clears
        // the selection.
        drag(100, 100, 100, 100);
        assertNull(stickerView.getCurrentSticker());

        // Nothing is left where the sticker was.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        assertNull(stickerView.getCurrentSticker());
    }

    @Test
    public void scaleIconZoomsAndTurnsTheStickerAboutItsCentre() {
        // From the bottom right corner, twice as far out and a quarter turn on.
        drag(300, 300, 0, 400);

        // The corners are mapped through the sticker's matrix in place, so that the first edge can
        // be measured. (300, 300) is 100·√2 ≈ 141 px from the centre at 45°, and (0, 400) is
        // 200·√2 ≈ 283 px away at 135°. The scale therefore doubles from 2 to 4, the 100 px edge
        // becomes 400 px, and the rotation grows by 90°.
        float[] corners = new float[8];
        sticker.getCorners(corners);
        sticker.mapPoints(corners, corners);
        assertEquals(200, center().x, 0.01);
        assertEquals(200, center().y, 0.01);
        assertEquals(90, sticker.getRotationDegrees(), 0.01);
        assertEquals(400, Math.hypot(corners[2] - corners[0], corners[3] - corners[1]), 0.01);
    }

    @Test
    public void flipIconMirrorsTheStickerInPlace() {
        // A tap on the top right corner presses the flip icon; the mirroring is about the centre,
        // so the centre stays at (200, 200).
        drag(300, 100, 300, 100);

        assertTrue(sticker.isFlippedHorizontally());
        assertEquals(200, center().x, 0.01);
        assertEquals(200, center().y, 0.01);
    }
}
