// Stands in for com.ramijemli.percentagechartview.PercentageChartView: a ring that shows a percentage.
package com.ramijemli.percentagechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ramijemli.percentagechartview.callback.ProgressTextFormatter;

/**
 * A ring filled clockwise from the top to its progress (0 to 100), with the progress as text in
 * the middle, worded by the text formatter when one is set.
 */
public class PercentageChartView extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private ValueAnimator animator;
    private ProgressTextFormatter textFormatter;
    private float progress;

    public PercentageChartView(Context context) {
        this(context, null);
    }

    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        background.setStyle(Paint.Style.STROKE);
        background.setStrokeWidth(8 * density);
        background.setColor(Color.LTGRAY);
        progressPaint.set(background);
        progressPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Sets the formatter that words the progress shown in the middle.
     */
    public void setTextFormatter(ProgressTextFormatter formatter) {
        textFormatter = formatter;
        invalidate();
    }

    /**
     * Sets the progress, 0 to 100, moving to it over 400 ms when animate is set.
     */
    public void setProgress(float progress, boolean animate) {
        float target = Math.max(0, Math.min(100, progress));
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(this.progress, target).setDuration(400);
        animator.addUpdateListener(animation -> {
            this.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = background.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        ring.set((getWidth() - side) / 2 + inset, (getHeight() - side) / 2 + inset,
                (getWidth() + side) / 2 - inset, (getHeight() + side) / 2 - inset);
        canvas.drawArc(ring, 0, 360, false, background);
        canvas.drawArc(ring, -90, progress * 3.6f, false, progressPaint);
        String text = textFormatter != null ? textFormatter.provideFormattedText(progress) : Math.round(progress) + "%";
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
