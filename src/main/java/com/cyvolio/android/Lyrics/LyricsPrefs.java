package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Lyrics tab's saved switches: the tour flags under their numeric keys, the all-caps choice,
 * the lyric background colour and the display mode.
 */
public class LyricsPrefs {
    private static final String ALL_CAPS = "allCaps";
    private static final String BACKGROUND_COLOR = "backgroundColor";
    private static final String DISPLAY_MODE = "displayMode";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("lyrics_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A flag that was never written reads true, so each tour shows until its target is tapped.
     */
    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveAllCaps(Context context, boolean allCaps) {
        preferences(context).edit().putBoolean(ALL_CAPS, allCaps).apply();
    }

    public static void saveBackgroundColor(Context context, int color) {
        preferences(context).edit().putInt(BACKGROUND_COLOR, color).apply();
    }

    /**
     * The saved display mode, 1 when none is saved.
     */
    public static int getDisplayMode(Context context) {
        return preferences(context).getInt(DISPLAY_MODE, 1);
    }
}
