/*
 * Draws a grey track with a highlighted segment between two round thumbs and lets touch drag the
 * thumbs, converting between values and pixels through toX and toValue. The setters only store
 * values and do not redraw; apply() must be called after them to place the thumbs. A touch down
 * picks a thumb, each move goes through moveThumb, which clamps the selection, redraws and reports
 * it converted by asNumber, and up or cancel releases the thumb.
 */
package app.effect.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that pick a range between a minimum and a maximum value. With a
 * fixed gap the thumbs move together and the range keeps that length.
 */
public class RangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are dp turned into pixels once, from the density: at density 2 the thumb radius
     * is 24 px and the bar 8 px thick.
     */
    private final float thumbRadius;
    private final float barHeight;
    private float minValue;
    private float maxValue = 100;
    private float minStartValue;
    private float maxStartValue = 100;
    /**
     * A negative gap means the thumbs move freely; any value of zero or more, including 0, locks
     * them exactly that far apart.
     */
    private float fixGap = -1;
    private int dataType;
    private int barColor = 0xffc1c1c1;
    private int barHighlightColor = 0xff000000;
    private int leftThumbColor = 0xff000000;
    private int rightThumbColor = 0xff000000;
    private int leftThumbHighlightColor = 0xff444444;
    private int rightThumbHighlightColor = 0xff444444;
    /**
     * The selection is in value units, not pixels; these defaults match the default 0 to 100
     * bounds until apply() runs.
     */
    private float selectedMin;
    private float selectedMax = 100;
    /** The thumb being dragged: 0 none, 1 left, 2 right. */
    private int pressedThumb;
    /**
     * Holds how far from the thumb's centre the finger landed, so the thumb does not jump under
     * the finger on the first move.
     */
    private float dragOffset;
    private OnRangeSeekbarChangeListener listener;

    public RangeSeekbar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        barHeight = 4 * density;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
    }

    public void setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
    }

    /**
     * Picks the Number type handed to the listener: 0 Long, 1 Double, 2 Integer, any other Float.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Keeps the range exactly gap long; dragging either thumb moves both.
     */
    public void setFixGap(float gap) {
        this.fixGap = gap;
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public void setBarHighlightColor(int color) {
        barHighlightColor = color;
    }

    public void setLeftThumbColor(int color) {
        leftThumbColor = color;
    }

    public void setRightThumbColor(int color) {
        rightThumbColor = color;
    }

    public void setLeftThumbHighlightColor(int color) {
        leftThumbHighlightColor = color;
    }

    public void setRightThumbHighlightColor(int color) {
        rightThumbHighlightColor = color;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the thumbs at the start values, kept inside the bounds (and at the fixed gap from the
     * left one when a gap is set), and redraws.
     */
    public void apply() {
        // With a gap, the left thumb is capped at maxValue minus the gap so the right one still
        // fits: with bounds 0 to 100, gap 30 and start 90, min(90, 70) gives 70, and the range
        // becomes 70 to 100.
        selectedMin = fixGap >= 0 ? Math.max(minValue, Math.min(minStartValue, maxValue - fixGap)) : clamp(minStartValue);
        // Without a gap, the end is raised to at least the left thumb, so the thumbs never start
        // crossed.
        float end = fixGap >= 0 ? selectedMin + fixGap : Math.max(maxStartValue, selectedMin);
        selectedMax = clamp(end);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a thumb's diameter plus vertical padding; resolveSize lets the parent's
        // measure spec shrink or override it.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = toX(selectedMin);
        float right = toX(selectedMax);
        paint.setStrokeWidth(barHeight);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(barColor);
        // The full track is drawn first, then the highlighted segment over it, then the thumbs,
        // which cover the round line ends.
        canvas.drawLine(toX(minValue), y, toX(maxValue), y, paint);
        paint.setColor(barHighlightColor);
        canvas.drawLine(left, y, right, y, paint);
        // The thumb set in pressedThumb by a touch down is drawn in its highlight colour until up
        // or cancel clears it.
        paint.setColor(pressedThumb == 1 ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(left, y, thumbRadius, paint);
        paint.setColor(pressedThumb == 2 ? rightThumbHighlightColor : rightThumbColor);
        canvas.drawCircle(right, y, thumbRadius, paint);
    }

    /**
     * Down picks the nearer thumb, a move drags it (both with a fixed gap) and tells the listener,
     * and up lets it go.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = toX(selectedMin);
                float right = toX(selectedMax);
                float x = event.getX();
                // Ties go to the left thumb, so when both thumbs sit on the same spot a touch
                // always takes the left one.
                pressedThumb = Math.abs(x - left) <= Math.abs(x - right) ? 1 : 2;
                dragOffset = x - (pressedThumb == 1 ? left : right);
                // Keeps a scrolling parent from taking the gesture over while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    // Subtracting the offset turns the finger position back into the thumb's
                    // centre before it becomes a value.
                    moveThumb(toValue(event.getX() - dragOffset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (fixGap >= 0) {
            // The value is where the dragged thumb should go; when it is the right one, the left
            // thumb is derived by taking off the gap. With gap 20 and the right thumb dragged to
            // 50, the range becomes 30 to 50.
            float start = pressedThumb == 1 ? value : value - fixGap;
            selectedMin = Math.max(minValue, Math.min(start, maxValue - fixGap));
            selectedMax = selectedMin + fixGap;
        } else if (pressedThumb == 1) {
            // The left thumb stops at minValue and at the right thumb; equal values are allowed.
            selectedMin = Math.max(minValue, Math.min(value, selectedMax));
        } else {
            selectedMax = Math.min(maxValue, Math.max(value, selectedMin));
        }
        invalidate();
        if (listener != null) {
            // The listener is told on every move event, even when clamping left the selection
            // unchanged.
            listener.valueChanged(asNumber(selectedMin), asNumber(selectedMax));
        }
    }

    private Number asNumber(float value) {
        switch (dataType) {
            case 0:
                // The casts cut off the fraction toward zero: 12.9 becomes Long 12 or Integer 12.
                return (long) value;
            case 1:
                return (double) value;
            case 2:
                return (int) value;
            default:
                return value;
        }
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(value, maxValue));
    }

    private float toX(float value) {
        float span = maxValue - minValue;
        // A span of zero or less puts every value at the start of the track, which also avoids
        // dividing by zero.
        float fraction = span <= 0 ? 0 : (value - minValue) / span;
        // The track starts one thumb radius in from the left padding so a thumb at the minimum
        // stays fully visible. With no padding, radius 24 and width 348, the track is 300 px and
        // the value 50 of 0 to 100 lands at 24 + 150 = 174.
        return thumbRadius + getPaddingLeft() + fraction * trackWidth();
    }

    private float toValue(float x) {
        // The inverse of toX; clamping the fraction to 0 to 1 pins a drag past either end of the
        // track to the minimum or maximum.
        float fraction = (x - thumbRadius - getPaddingLeft()) / trackWidth();
        return minValue + Math.max(0, Math.min(1, fraction)) * (maxValue - minValue);
    }

    private float trackWidth() {
        // Never below 1 px, so a view narrower than two thumbs plus padding still gives a positive
        // divisor.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }
}
