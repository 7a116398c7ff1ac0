package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvolio.android.Styleable;

/**
 * Slide bar that sets only the brightness (HSV value) of the picker's color; hue and saturation
 * come from the current color.
 */
public class LYRCMagicBrightnessSlideBar extends AbstractSlideBar {

    public LYRCMagicBrightnessSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int computeColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        // Replaces the value component with the slider's brightness. For example, with a
        // brightness of 0.5, a pure red becomes a dark red.
        hsv[2] = brightness;
        LYRCMagicColorPickerView colorPickerView = this.colorPickerView;
        // The alpha comes from the alpha slide bar's position scaled to 0..255, so 0.5 gives 127.
        // Without an alpha bar, the result is fully opaque.
        if (colorPickerView != null && colorPickerView.getAlphaSlideBar() != null) {
            return Color.HSVToColor((int) (255 * this.colorPickerView.getAlphaSlideBar().getSelectorPosition()), hsv);
        }
        return Color.HSVToColor(hsv);
    }

    @Override
    public void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleable.SlideBar);
        try {
            if (a.hasValue(2)) {
                // If developer has set the thumb drawable.
                this.thumbDrawable = a.getDrawable(2);
            }
            if (a.hasValue(0)) {
                // If developer has set the initial color of the SlideBar.
                this.defaultColor = a.getColor(0, this.defaultColor);
            }
            if (a.hasValue(1)) {
                // If developer has set the slide mode of the SlideBar.
                this.mode = a.getInt(1, this.mode);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void restoreSliderPosition() {
        final int areaWidth = getMeasuredWidth() - thumb.getMeasuredWidth();
        if (getPreferenceName() == null) {
            // With no preference name there is no saved position, so the thumb starts at the right
            // end, the full-brightness end of the gradient.
            thumb.setX(areaWidth);
            return;
        }
        updateSelectorX(ColorPickerPreferences.getInstance(getContext())
                .getSliderPosition(getPreferenceName(), areaWidth));
    }

    @Override
    public void applyGradient(Paint paint) {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        //this is to get the minimum brightness.
        hsv[2] = 0;
        final int colorStart = Color.HSVToColor(hsv);
        //get the max brightness.
        hsv[2] = 1;
        final int colorEnd = Color.HSVToColor(hsv);
        //gradient from the minimum to the maximum brightness of the selected color.
        paint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), colorStart, colorEnd, Shader.TileMode.CLAMP
        ));
    }
}
