/*
 * Card view kept square by giving the width constraint to the card for both dimensions, so its
 * height is measured under the same rule as its width.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class MBITMagicSquareCardView extends CardView {
    public MBITMagicSquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
