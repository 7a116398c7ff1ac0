package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

/**
 * Keeps a colour picker's state under its preference name, so a picker with the same name opens
 * where the last one was left: the palette point, the alpha bar's selector under the bare name,
 * and the brightness bar's selector.
 */
public class ColorPickerPreferences {
    private static final String SELECTOR_X = "_SELECTOR_X";
    private static final String SELECTOR_Y = "_SELECTOR_Y";
    private static final String SLIDER_BRIGHTNESS = "_SLIDER_BRIGHTNESS";

    private static ColorPickerPreferences instance;
    private final SharedPreferences preferences;

    private ColorPickerPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("com.cyvolio.android.colorpicker", Context.MODE_PRIVATE);
    }

    public static ColorPickerPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ColorPickerPreferences(context);
        }
        return instance;
    }

    /**
     * Saves the picker's palette point and the left edges of its bars' selectors. A picker without
     * a preference name saves nothing.
     */
    public void saveState(LYRCMagicColorPickerView colorPickerView) {
        String name = colorPickerView.getPreferenceName();
        if (name == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name + SELECTOR_X, colorPickerView.getSelectedPoint().x);
        editor.putInt(name + SELECTOR_Y, colorPickerView.getSelectedPoint().y);
        if (colorPickerView.getAlphaSlideBar() != null) {
            editor.putInt(name, (int) colorPickerView.getAlphaSlideBar().selector.getX());
        }
        if (colorPickerView.getBrightnessSlider() != null) {
            editor.putInt(name + SLIDER_BRIGHTNESS, (int) colorPickerView.getBrightnessSlider().selector.getX());
        }
        editor.apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Returns the saved left edge of the brightness bar's selector.
     */
    public int getSliderPosition(String name, int defaultValue) {
        return getInt(name + SLIDER_BRIGHTNESS, defaultValue);
    }

    /**
     * Returns the saved palette point, or defaultPoint when none is saved.
     */
    public Point getSelectorPoint(String name, Point defaultPoint) {
        return new Point(getInt(name + SELECTOR_X, defaultPoint.x), getInt(name + SELECTOR_Y, defaultPoint.y));
    }
}
