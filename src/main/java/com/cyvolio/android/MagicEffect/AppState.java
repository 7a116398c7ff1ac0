/*
 * Holds process-wide mutable state as static fields that any class can read or write, and reset
 * puts most of it back to its starting values in one call.
 */
package com.cyvolio.android.MagicEffect;

import android.graphics.Bitmap;

import com.cyvolio.android.MagicEffect.lib.CropRect;

import java.util.ArrayList;

public class AppState {

    public static String currentName;
    public static int currentPosition = 0;
    public static int frameIndex = 0;
    public static int frameCount = 0;
    public static int segmentLength = 0;

    public static int scrollX = 0;

    public static ArrayList<ArrayList<CropRect>> objects = new ArrayList<>();
    public static ArrayList<Bitmap> bitmaps = new ArrayList<>();
    public static ArrayList<String> paths = new ArrayList<>();

    public static String lastValue = "";

    public static String currentDir;


    /**
     * Counters and lists go back to their start values, but currentName is left untouched and
     * currentDir becomes an empty string rather than null.
     */
    public static void reset(){
        currentPosition = 0;
        frameIndex = 0;
        frameCount = 0;
        segmentLength = 0;
        scrollX = 0;
        objects.clear();
        bitmaps.clear();
        paths.clear();
        lastValue = "";
        currentDir = "";

    }
}
