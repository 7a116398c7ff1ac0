/*
 * Relative layout that always measures as a square: it chooses one side length and passes it as an
 * exact size for both dimensions.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MBITMagicSquareRelativeLayout extends RelativeLayout {
    public MBITMagicSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth;
        // An exact non-zero width wins, then an exact non-zero height, and otherwise the smaller
        // size. Width at most 400 with height at most 250 gives 250 by 250, while an exact width
        // of 0 falls through to the later cases.
        if (widthSpecMode==MeasureSpec.EXACTLY && widthSpecSize > 0){
            childWidth = widthSpecSize;
        }else if(heightSpecMode==MeasureSpec.EXACTLY && heightSpecSize > 0){
            childWidth = heightSpecSize;
        }else if(widthSpecSize < heightSpecSize){
            childWidth = widthSpecSize;
        }else{
            childWidth = heightSpecSize;
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth,MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec,childWidthSpec);
    }
}
