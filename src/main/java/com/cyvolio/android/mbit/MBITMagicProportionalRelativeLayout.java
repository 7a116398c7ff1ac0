/*
 * A RelativeLayout that scales its measured size by a height-to-width ratio, taken from attribute
 * index 0 of StyleableIds.attrsGroupH or, if that is unset, from MBITMagicMyApplication.maxHeight
 * / maxWidth.
 */
package com.cyvolio.android.mbit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvolio.android.StyleableIds;

public class MBITMagicProportionalRelativeLayout extends RelativeLayout {

    private float aspectRatio;

    @SuppressLint("Recycle")
    public MBITMagicProportionalRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float def=((float) (MBITMagicMyApplication.maxHeight)/ MBITMagicMyApplication.maxWidth);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, StyleableIds.attrsGroupH);
        aspectRatio = typedArray.getFloat(0,def);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // from here on width and height hold measure specs scaled by the ratio
        width = MeasureSpec.makeMeasureSpec((int) Math.ceil(width*aspectRatio),MeasureSpec.getMode(heightSpec));
        if(height!=0){
            height = MeasureSpec.makeMeasureSpec((int) Math.ceil(height/aspectRatio), MeasureSpec.getMode(widthSpec));
            // Compares the raw specs with their mode bits, so with equal modes it compares sizes.
            // With ratio 1.5 in a 400x500 box, width becomes 600 and 500 <= 600, so it measures
            // 334x500; in a 400x900 box it measures 400x600.
            if(heightSpec<=width){
                super.onMeasure(height, heightSpec);
                return;
            }
        }
        super.onMeasure(widthSpec, width);
    }
}
