/*
 * A TextView that, when built with XML attributes, draws its text in the bundled fonts/fontsub.ttf
 * in bold.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MBITMagicCustomTextViewSub extends TextView {

    public MBITMagicCustomTextViewSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    private void applyFont(AttributeSet attrs) {
        // The font is only applied when an attribute set is given; if loading the asset throws, it
        // is logged and the default typeface stays.
        if (attrs != null) {//use bold
            try {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontsub.ttf");
                setTypeface(myTypeface, Typeface.BOLD);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
