/*
 * Image view that makes itself square after normal measuring, using the smaller of its measured
 * width and height for both sides.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class LYRCMagicSquareImageView_all extends AppCompatImageView {
    public LYRCMagicSquareImageView_all(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // For example, a measured 1080×1920 becomes 1080×1080, and 800×600 becomes 600×600.
        if (measuredWidth < measuredHeight) {
            setMeasuredDimension(measuredWidth, measuredWidth);
        } else {
            setMeasuredDimension(measuredHeight, measuredHeight);
        }
    }
}
