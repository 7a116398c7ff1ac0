/*
 * Centers a TextView's text both ways, sets the given left, top, right, bottom margins and 10 by 6
 * pixel padding, and sets LYRCMagicVideoEditActivity.randomDirection to true.
 */
package com.cyvolio.android.Lyrics;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextCenterHelper {
    public static void applyStyle(TextView textView, LinearLayout.LayoutParams layoutParams, int i, int i2, int i3, int i4) {
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(i, i2, i3, i4);
        textView.setPadding(10, 6, 10, 6);

        LYRCMagicVideoEditActivity.randomDirection = true;
    }
}
