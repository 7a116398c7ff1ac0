/*
 * Styles a text view for left-aligned display: margins are written into the given layout params,
 * and fixed padding is applied in raw pixels, not dp. It also sets the static
 * LYRCMagicVideoEditActivity.randomDirection flag to true on every call.
 */
package com.cyvolio.android.Lyrics;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextViewStyler {


    public static void applyStyle(TextView sampleText, LinearLayout.LayoutParams textViewParams, int left, int top, int right, int bottom) {
        textViewParams.setMargins(left, top, right, bottom);
        sampleText.setGravity(Gravity.LEFT);
        sampleText.setPadding(10, 6, 10, 6);
        LYRCMagicVideoEditActivity.randomDirection = true;
    }
}
