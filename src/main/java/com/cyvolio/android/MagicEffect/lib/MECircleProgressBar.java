/*
 * Draws a circular progress indicator from a few fields that each setter stores before calling
 * invalidate, so the next onDraw repaints from the current state. onDraw fits a square ring into
 * the view, then draws the background ring, the progress arc and the centred label in that order.
 * The label is not derived from progress, so callers update both.
 */
package com.cyvolio.android.MagicEffect.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress view: a background ring, a progress arc from twelve o'clock clockwise over
 * progress / maxValue of the circle, and prefix + text + suffix in the centre.
 */
public class MECircleProgressBar extends View {
    /**
     * Clamped to maxValue only when drawn, so a value above it shows a full circle.
     */
    private float progress = 0;
    private float maxValue = 100;
    /**
     * With the default prefix and suffix the view first reads "0%".
     */
    private String text = "0";
    private String prefix = "";
    private String suffix = "%";
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by each onDraw, so no RectF is created per frame.
     */
    private final RectF ring = new RectF();

    public MECircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Defaults are a thin grey ring, a thicker blue arc with round caps and white text; the
     * setters replace them.
     */
    public MECircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.LTGRAY);
        backgroundPaint.setStrokeWidth(2);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLUE);
        progressPaint.setStrokeWidth(8);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so insetting by half the wider stroke keeps both inside
        // the view; widths 8 and 2 give an inset of 4.
        float inset = Math.max(progressPaint.getStrokeWidth(), backgroundPaint.getStrokeWidth()) / 2;
        float size = Math.min(getWidth(), getHeight());
        // For a 200x100 view, size is 100 and the ring runs from (54, 4) to (146, 96).
        ring.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(ring, backgroundPaint);
        // -90 degrees starts at twelve o'clock; progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(ring, -90, 360 * Math.min(progress, maxValue) / maxValue, false, progressPaint);
        // ascent is negative, so this drops the baseline by half the glyph height and centres the
        // text vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(prefix + text + suffix, getWidth() / 2f, baseline, textPaint);
    }

    /**
     * invalidate must be called on the UI thread.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        invalidate();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Colours the background ring; the view itself stays transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /** Width of the progress arc in pixels. */
    public void setStrokeWidth(float width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    /** Width of the background ring in pixels. */
    public void setBackgroundWidth(float width) {
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }
}
