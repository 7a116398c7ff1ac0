package com.cyvolio.android.Lyrics;

import android.graphics.Color;

import java.util.Locale;

/**
 * Derived forms of a picked colour.
 */
public class SettingsRegistry {

    /**
     * Returns the colour as an eight-digit hex code, alpha first: 0x80FF0000 gives "80FF0000".
     */
    public static String register(int color) {
        return String.format(Locale.ROOT, "%08X", color);
    }

    /**
     * Returns the colour's alpha, red, green and blue channels, each 0..255.
     */
    public static int[] apply(int color) {
        return new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }
}
