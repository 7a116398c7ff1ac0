/*
 * Image view whose height always equals its width: it measures normally, then replaces the height
 * with the measured width, so a 240 pixel wide view is 240 high whatever the image's aspect ratio.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MBITMagicSquareImageView extends AppCompatImageView {
    public MBITMagicSquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
