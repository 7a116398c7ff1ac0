package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvolio.android.StyleableIds;

/**
 * Slide bar that sets only the brightness (HSV value) of the picker's color; hue and saturation
 * come from the current color.
 */
public class LYRCMagicBrightnessSlideBar extends SlideBar {

    public LYRCMagicBrightnessSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSelectedColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        // Replaces the value component with the slider's brightness. For example, with a
        // brightness of 0.5, a pure red becomes a dark red.
        hsv[2] = selectorPosition;
        LYRCMagicColorPickerView colorPickerView = this.colorPickerView;
        // The alpha comes from the alpha slide bar's position scaled to 0..255, so 0.5 gives 127.
        // Without an alpha bar, the result is fully opaque.
        if (colorPickerView != null && colorPickerView.getAlphaSlideBar() != null) {
            return Color.HSVToColor((int) (255 * this.colorPickerView.getAlphaSlideBar().getSelectorPosition()), hsv);
        }
        return Color.HSVToColor(hsv);
    }

    @Override
    public void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrsGroupD);
        try {
            if (a.hasValue(2)) {
                // If developer has set the thumb drawable.
                this.selectorDrawable = a.getDrawable(2);
            }
            if (a.hasValue(0)) {
                // If developer has set the border color of the SlideBar.
                this.borderColor = a.getColor(0, this.borderColor);
            }
            if (a.hasValue(1)) {
                // If developer has set the border size of the SlideBar.
                this.borderSize = a.getInt(1, this.borderSize);
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void restorePosition() {
        final int areaWidth = getMeasuredWidth() - selector.getMeasuredWidth();
        if (getPreferenceName() == null) {
            // With no preference name there is no saved position, so the thumb starts at the right
            // end, the full-brightness end of the gradient.
            selector.setX(areaWidth);
            return;
        }
        updateSelectorX(ColorPickerPreferences.getInstance(getContext())
                .getSliderPosition(getPreferenceName(), areaWidth));
    }

    @Override
    public void applyShader(Paint paint) {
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
