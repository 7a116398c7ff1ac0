package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Base of the colour picker's slide bars: a bar painted with the subclass's gradient inside a
 * border, and a selector dragged along it. selectorPosition runs from 0 with the selector at the
 * left end to 1 at the right end; the subclass turns it into the colour it offers.
 */
public abstract class SlideBar extends FrameLayout {
    protected LYRCMagicColorPickerView colorPickerView;
    protected ImageView selector;
    protected Drawable selectorDrawable;
    protected float selectorPosition = 1.0f;
    protected int borderColor = Color.BLACK;
    protected int borderSize = 2;
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        selector = new ImageView(context);
        selector.setImageDrawable(selectorDrawable);
        addView(selector, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        borderPaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    /**
     * The colour this bar offers at its selector's position.
     */
    public abstract int getSelectedColor();

    public abstract void loadAttributes(AttributeSet attrs);

    /**
     * Puts the selector where the preferences last left it, once the bar has its size.
     */
    public abstract void restorePosition();

    /**
     * Gives the paint the gradient the bar shows.
     */
    public abstract void applyShader(Paint paint);

    void attachColorPickerView(LYRCMagicColorPickerView colorPickerView) {
        this.colorPickerView = colorPickerView;
        invalidate();
    }

    /**
     * The picker's palette colour, before alpha and brightness; white while no picker is
     * attached.
     */
    public int getColor() {
        return colorPickerView != null ? colorPickerView.getPureColor() : Color.WHITE;
    }

    public String getPreferenceName() {
        return colorPickerView != null ? colorPickerView.getPreferenceName() : null;
    }

    public float getSelectorPosition() {
        return selectorPosition;
    }

    /**
     * Moves the selector's left edge to x, kept on the bar, and gives the picker the new colour as
     * not picked by the user.
     */
    public void updateSelectorX(int x) {
        moveSelector(x);
        if (colorPickerView != null) {
            colorPickerView.notifyColorChanged(false);
        }
    }

    private void moveSelector(int x) {
        int areaWidth = getMeasuredWidth() - selector.getMeasuredWidth();
        int left = Math.max(0, Math.min(x, areaWidth));
        selectorPosition = areaWidth > 0 ? (float) left / areaWidth : 1.0f;
        selector.setX(left);
    }

    /**
     * A touch centres the selector under the finger and gives the picker the new colour.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        moveSelector((int) (event.getX() - selector.getMeasuredWidth() / 2f));
        if (colorPickerView != null) {
            colorPickerView.notifyColorChanged(true);
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Children are measured by now, so the selector's width is known.
        restorePosition();
    }

    @Override
    public void onDraw(Canvas canvas) {
        applyShader(colorPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), colorPaint);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderSize);
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }
}
