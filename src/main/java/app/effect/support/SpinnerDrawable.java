/*
 * Draws a 270-degree white arc inside its bounds and animates it by scheduling itself as a
 * Runnable through the drawable's callback, moving the start angle on each frame. start() and
 * stop() switch the running flag, and run() schedules the next frame only while that flag is set.
 */
package app.effect.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A white three-quarter ring that turns once a second while it runs.
 */
public class SpinnerDrawable extends Drawable implements Animatable, Runnable {
    /**
     * Each 16 ms frame turns the ring by 360 × 16 / 1000 = 5.76 degrees, so a full turn takes
     * about a second.
     */
    private static final long FRAME_MS = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private boolean running;
    private float angle;

    public SpinnerDrawable() {
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is a tenth of the shorter side: bounds of 100 by 80 give an 8 px line.
        float stroke = Math.min(bounds.width(), bounds.height()) / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(bounds);
        // Insetting by the stroke keeps the thick line inside the bounds.
        ring.inset(stroke, stroke);
        canvas.drawArc(ring, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // The guard keeps a second start() from scheduling another chain of frames alongside the
        // first.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        // Removing the pending frame freezes the ring at its current angle.
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Moves the ring on by one frame's share of a turn and schedules the next frame.
     */
    @Override
    public void run() {
        // The modulo keeps the angle between 0 and 360.
        angle = (angle + 360f * FRAME_MS / 1000f) % 360f;
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because only the arc is painted and the rest of the bounds stays clear.
        return PixelFormat.TRANSLUCENT;
    }
}
