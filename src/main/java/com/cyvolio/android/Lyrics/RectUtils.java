/*
 * Computes the axis-aligned box around x, y pairs, rounding each coordinate to one decimal place.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.RectF;

import androidx.annotation.NonNull;

class RectUtils {
    public static void computeBounds(@NonNull RectF bounds, @NonNull float[] points) {
        bounds.set(
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY
        );

        for (int index = 1; index < points.length; index += 2) {
            // Rounding to tenths: 3.46 becomes 34.6, rounds to 35, and gives 3.5.
            float x = Math.round(points[index - 1] * 10) / 10f;
            float y = Math.round(points[index] * 10) / 10f;

            bounds.left = x < bounds.left ? x : bounds.left;
            bounds.top = y < bounds.top ? y : bounds.top;
            bounds.right = x <= bounds.right ? bounds.right : x;
            bounds.bottom = y <= bounds.bottom ? bounds.bottom : y;
        }

        // An empty array leaves the starting infinities inverted, and sort swaps them into an
        // unbounded rectangle.
        bounds.sort();
    }
}
