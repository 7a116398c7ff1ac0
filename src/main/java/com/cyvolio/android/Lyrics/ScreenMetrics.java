/*
 * Records the display's pixel width and height in static fields for other code to read; both stay
 * 0 until measure is called with an activity, and each call overwrites them.
 */
package com.cyvolio.android.Lyrics;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.cyvolio.android.mbit.EmptyPlaceholder;

public class ScreenMetrics extends EmptyPlaceholder {
    public static int screenHeight;
    public static int screenWidth;

    public static void measure(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int offset = (screenHeight / 2 - screenWidth / 2) / 2;
    }
}
