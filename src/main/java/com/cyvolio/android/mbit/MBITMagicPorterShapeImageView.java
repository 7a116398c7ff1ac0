/*
 * An image view whose mask shape is a drawable read from its XML attributes at index 5 of
 * StyleableIds.attrsGroupI. It overrides the base class's drawMask hook. A bitmap whose intrinsic
 * size differs from the mask is scaled to fit and centered through a matrix. Any other drawable,
 * or a bitmap already at mask size, is stretched to the mask bounds. With no attributes, the
 * drawable stays null and no shape is drawn.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.cyvolio.android.StyleableIds;

public class MBITMagicPorterShapeImageView extends MaskedImageView
{
    
    private Drawable drawable;
    
    /**
     * Points to drawMatrix after updateMatrix computes a transform, and is null otherwise.
     * drawMask reads it as a flag.
     */
    private Matrix boundsMatrix;

    private Matrix drawMatrix;
    
    public MBITMagicPorterShapeImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }
    
    
    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroupI, defStyle, 0);
            drawable = a.getDrawable(5);
            a.recycle();
        }
        
        drawMatrix = new Matrix();
    }

    
    /**
     * Example: a 100x50 bitmap in a 300x300 mask gives scale min(3, 6) = 3 and a 300x150 image, so
     * tx = 0 and ty = (300 - 150) * 0.5 = 75. It returns early when the intrinsic size is unknown
     * (<= 0) or already matches the mask.
     */
    private void updateMatrix(int maskW, int maskH)
    {
        boundsMatrix = null;
        
        final int dw = drawable.getIntrinsicWidth();
        final int dh = drawable.getIntrinsicHeight();
        
        if (dw <= 0 || dh <= 0 || (maskW == dw && maskH == dh))
            return;
        
        drawable.setBounds(0, 0, dw, dh);

        float scale = Math.min((float)maskW / dw, (float)maskH / dh);
        drawMatrix.setScale(scale, scale);

        float tx = (maskW - dw * scale) * 0.5f;
        float ty = (maskH - dh * scale) * 0.5f;
        drawMatrix.postTranslate((int)(tx + 0.5f), (int)(ty + 0.5f));
        boundsMatrix = drawMatrix;
    }

    
    @Override
    protected void drawMask(Canvas canvas, Paint maskPaint, int maskW, int maskH)
    {
        if (drawable != null)
        {
            // Bitmap masks are scaled to fit and centered when their size differs from the mask.
            if (drawable instanceof BitmapDrawable)
            {
                updateMatrix(maskW, maskH);
                if (boundsMatrix != null)
                {
                    // restoreToCount undoes both the save and the concat, so the scaling never
                    // reaches later drawing on this canvas.
                    final int saved_to_count = canvas.getSaveCount();
                    canvas.save();
                    canvas.concat(drawMatrix);

                    drawable.draw(canvas);

                    // Restore original matrix.
                    canvas.restoreToCount(saved_to_count);
                    return;
                }
            }
            
            // Scale and move the shape drawable into the mask bounds.
            drawable.setBounds(0, 0, maskW, maskH);
            drawable.draw(canvas);
        }
    }
}
