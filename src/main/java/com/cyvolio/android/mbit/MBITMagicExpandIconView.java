package com.cyvolio.android.mbit;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chevron that turns between a down arrow ("more", progress 0) and an up arrow ("less",
 * progress 1). switchState animates it to the other arrow through a ColorAnimListener, which also
 * blends the colour between the two states when interpolateColor is set.
 */
public class MBITMagicExpandIconView extends View {
    private static final float MORE_ANGLE = 45f;
    private static final float LESS_ANGLE = -45f;

    float animationProgress = 0f;
    boolean interpolateColor = false;
    private int colorMore = Color.WHITE;
    private int colorLess = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final PointF left = new PointF();
    private final PointF center = new PointF();
    private final PointF right = new PointF();
    private float armLength;
    private ValueAnimator animator;

    public MBITMagicExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(colorMore);
    }

    /**
     * Animates to the up arrow from the down arrow, or back.
     */
    public void switchState() {
        float target = animationProgress < 0.5f ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(animationProgress, target);
        animator.setDuration(150);
        animator.addUpdateListener(new ColorAnimListener(this));
        animator.start();
    }

    /**
     * Places the two arm ends for the current progress: the arms turn from 45 degrees below the
     * tip to 45 degrees above it.
     */
    void applyProgress() {
        double angle = Math.toRadians(MORE_ANGLE + (LESS_ANGLE - MORE_ANGLE) * animationProgress);
        float dx = (float) (armLength * Math.cos(angle));
        float dy = (float) (armLength * Math.sin(angle));
        left.set(center.x - dx, center.y - dy);
        right.set(center.x + dx, center.y - dy);
    }

    /**
     * Blends the stroke colour between the "more" and "less" colours by the progress.
     */
    void updateColor(ArgbEvaluator evaluator) {
        paint.setColor((Integer) evaluator.evaluate(animationProgress, colorMore, colorLess));
    }

    void redraw() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        armLength = size / 3f;
        paint.setStrokeWidth(size / 10f);
        center.set(w / 2f, h / 2f);
        applyProgress();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(left.x, left.y);
        path.lineTo(center.x, center.y);
        path.lineTo(right.x, right.y);
        canvas.drawPath(path, paint);
    }
}
