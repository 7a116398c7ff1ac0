/*
 * Moves a sprite along x, y and rotation. Each axis has a start value, a velocity and an
 * acceleration, and an optional end speed caps the velocity once reached, after which motion
 * continues linearly. prepare must follow the setters: it turns end speeds into cap times and sets
 * the run length to the earliest of the explicit duration and the times at which x or y carry the
 * content fully out of the clip. update computes each frame from the elapsed time, and draw hands
 * the result to the subclass's drawContent inside the clip.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;

public abstract class StickerAnimator {
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect clipBounds;
    private boolean started;
    private boolean finished;
    /**
     * A value of -1 makes the first update use its own time as the start.
     */
    private long startTime;
    private float x;
    private float y;
    private float rotation;
    private int alpha;
    private float velocityX;
    private float velocityY;
    private float accelX;
    private float accelY;
    private float startX;
    private float startY;
    /**
     * End speed for x; null means the velocity is never capped.
     */
    private Float xEnd;
    private Float yEnd;
    /**
     * Elapsed time at which x's velocity reaches xEnd, set by prepare; null means no cap.
     */
    private Long xLimit;
    private Long yLimit;
    private float startRotation;
    private float rotationVelocity;
    private float rotationAccel;
    private Float rotateEnd;
    private Long rotationLimit;
    private long duration;
    private float totalDuration;
    private float progress;
    private Interpolator interpolator;
    /**
     * Reused output buffer of position and velocity, so update allocates nothing per frame.
     */
    private final float[] scratch = new float[2];
    private float offsetX;
    private float offsetY;
    private float baseX;
    private float baseY;
    private boolean repeat;

    /**
     * Returns the time until the position reaches max when moving up or min when moving down, or
     * Long.MAX_VALUE if it never does. With acceleration it solves start + v·t + a·t²/2 = target
     * and keeps the first positive root. Example: start 0, v 0, a 0.002, target 100 gives root
     * √0.4 ≈ 0.632; the root −316 is rejected, so the result is 316. A negative discriminant
     * yields NaN, which fails every t > 0 test.
     */
    protected static long timeToReachLimit(float start, float velocity, float accel, Long limit, Float limit2, int min, int max) {
        long time;
        if (accel != 0) {
            int target = accel > 0 ? max : min;
            final float a = 2f * accel;
            final double root = Math.sqrt((a * target) - (a * start) + (velocity * velocity));
            double t = (-root - velocity) / accel;
            if (!(t > 0)) {
                t = (root - velocity) / accel;
            }
            if (limit == null || limit < 0) {
                return t > 0 ? (long) t : Long.MAX_VALUE;
            }
            if (t > 0 && t <= limit) {
                return (long) t;
            }
            // After limit the motion is linear at limit2, towards the edge its sign points to.
            // E.g. start 0, v 0, a 0.002, limit 100, limit2 0.2, target 100: (100 − 10 + 20) / 0.2 = 550 ms.
            target = limit2 > 0 ? max : min;
            t = ((target - start) - (velocity * limit) - (accel * 0.5 * limit * limit) + (limit2 * limit)) / limit2;
            time = t > 0 ? (long) t : Long.MAX_VALUE;
        } else {
            // Without acceleration the speed is constant: the end speed once a limit applies, else the velocity
            final float speed = limit != null ? limit2 : velocity;
            if (speed == 0) {
                return Long.MAX_VALUE;
            }
            int target = speed > 0 ? max : min;
            final double t = (target - start) / speed;
            time = t > 0 ? (long) t : Long.MAX_VALUE;
        }
        return time;
    }

    /**
     * Position follows the quadratic until the cap time, then continues from the cap point at the
     * end speed. Example: v 0, a 0.002, cap 100, end speed 0.2 at time 150 gives 0 + 0 + 10 +
     * 50·0.2 = 20.
     */
    private void computeValues(float[] outValues, long time, float start, float velocity, float accel, Long limit, Float limit2) {
        float linear = velocity + (accel * time);
        final float exp;
        if (limit == null || time < limit) {
            exp = start + (velocity * time) + (accel * 0.5f * time * time);
        } else {
            exp = start + (velocity * limit) + (accel * 0.5f * limit * limit) + ((time - limit) * limit2);
        }
        outValues[0] = exp;
        outValues[1] = linear;
    }

    public void applyAlpha(Paint paint) {
        paint.setAlpha(this.alpha);
    }

    /**
     * Repeating animators draw at base plus offset whether or not they have started; others draw
     * only between start and finish.
     */
    public void draw(Canvas canvas) {
        if (repeat) {
            drawWithClip(canvas, baseX + offsetX, baseY + offsetY, rotation, progress);
        } else if (started && !finished) {
            drawWithClip(canvas, x, y, rotation, progress);
        }
    }

    private void drawWithClip(Canvas canvas, float x, float y, float rotation, float progress) {
        canvas.save();
        canvas.clipRect(clipBounds);
        matrix.reset();
        applyAlpha(paint);
        drawContent(canvas, matrix, paint, x, y, rotation, progress);
        canvas.restore();
    }

    public abstract void drawContent(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation, float progress);

    public abstract int getContentHeight();

    public abstract int getContentWidth();

    /**
     * Must run after all setters and before update, since the cap times and run length depend on
     * them. The x range runs from left minus content width to right, so the run ends when the
     * content has fully left the clip, not when its edge touches it. A negative duration leaves
     * only the bounds to end the run; rotation never ends it.
     */
    public void prepare(Rect clipBounds) {
        this.clipBounds = clipBounds;
        xLimit = computeTimeToLimit(xEnd, velocityX, accelX);
        yLimit = computeTimeToLimit(yEnd, velocityY, accelY);
        rotationLimit = computeTimeToLimit(rotateEnd, rotationVelocity, rotationAccel);
        totalDuration = duration >= 0 ? duration : Long.MAX_VALUE;
        totalDuration = Math.min(timeToReachLimit(startX, velocityX, accelX, xLimit, xEnd,
                                                  clipBounds.left - getContentWidth(), clipBounds.right), totalDuration);
        totalDuration = Math.min(timeToReachLimit(startY, velocityY, accelY, yLimit, yEnd,
                                                  clipBounds.top - getContentHeight(), clipBounds.bottom), totalDuration);
        applyAlpha(paint);
    }

    /**
     * Returns to a stopped state at full alpha. Repeat, base, offset and clip bounds keep their
     * values, and startTime becomes 0 rather than the -1 that means "start on first update".
     */
    public void reset() {
        startTime = 0;
        startX = 0;
        startY = 0;
        velocityX = 0;
        velocityY = 0;
        accelX = 0;
        accelY = 0;
        yEnd = null;
        xEnd = null;
        xLimit = null;
        yLimit = null;
        startRotation = 0;
        rotationVelocity = 0;
        rotationAccel = 0;
        rotateEnd = null;
        rotationLimit = null;
        duration = 0;
        totalDuration = 0;
        progress = 0;
        interpolator = null;
        x = y = rotation = 0;
        alpha = 255;
        started = finished = false;
    }

    /**
     * Time for velocity + accel·t to reach the end speed, clamped at 0. Example: end 0.2, v 0, a
     * 0.002 gives 100. Without acceleration the cap is 0 if the velocity already exceeds the end
     * speed; otherwise there is no cap.
     */
    protected static Long computeTimeToLimit(Float limit, float velocity, float accel) {
        if (limit == null) {
            return null;
        }
        if (accel != 0) {
            long j = (long) ((limit - velocity) / accel);
            return j > 0 ? j : 0;
        }
        return (limit < velocity) ? 0L : null;
    }

    public void setAccelX(float accelX) {
        this.accelX = accelX;
    }

    public void setAccelY(float accelY) {
        this.accelY = accelY;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean update(long time) {
        if (startTime == -1) {
            startTime = time;
        }

        // Times before startTime leave the animator unstarted, so a future start time delays it.
        time -= startTime;
        started = time >= 0;
        if (started && !finished) {
            computeValues(scratch, time, startX, velocityX, accelX, xLimit, xEnd);
            x = scratch[0];

            computeValues(scratch, time, startY, velocityY, accelY, yLimit, yEnd);
            y = scratch[0];

            computeValues(scratch, time, startRotation, rotationVelocity, rotationAccel, rotationLimit, rotateEnd);
            rotation = scratch[0];
            // Alpha follows the interpolator over the elapsed fraction of the run; without an
            // interpolator it stays at 255.
            alpha = interpolator != null ? (int) (interpolator.getInterpolation(time / totalDuration) * 255f) : 255;

            // Repeating animators never finish; once finished, the values freeze and update
            // returns false.
            finished = !repeat && time >= totalDuration;
            progress = Math.min(1f, time / totalDuration);
        }

        return !finished;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartRotation(float startRotation) {
        this.startRotation = startRotation;
    }

    public void setRotationVelocity(float rotationVelocity) {
        this.rotationVelocity = rotationVelocity;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setRotationAccel(float rotationAccel) {
        this.rotationAccel = rotationAccel;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRotateEnd(Float rotateEnd) {
        this.rotateEnd = rotateEnd;
    }

    public void setYEnd(Float yEnd) {
        this.yEnd = yEnd;
    }

    public void setXEnd(Float xEnd) {
        this.xEnd = xEnd;
    }

}
