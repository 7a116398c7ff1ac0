/*
 * Abstract ImageView that shows its drawable cut to a shape a subclass paints in drawMask. When
 * the size changes, it allocates a mask bitmap and an offscreen bitmap of the view's size and asks
 * the subclass to draw the mask once. When a draw is marked dirty, it renders the drawable through
 * the image matrix into the offscreen bitmap, then applies the mask with DST_IN so only pixels
 * under opaque mask areas remain. Drawing copies that cached bitmap to the screen, and invalidate
 * marks it dirty again. An optional square mode makes the measured size square.
 */
package com.cyvolio.android.mbit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.cyvolio.android.StyleableIds;

public abstract class MaskedImageView extends ImageView {

    /**
     * DST_IN keeps the destination (the image) and scales its alpha by the source (the mask).
     * Transparent mask pixels therefore erase the image.
     */
    private static final PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Starts dirty so the first draw with a drawable builds the composite.
     */
    private boolean maskDirty = true;
    private boolean square = false;

    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Paint maskPaint;

    private Canvas drawCanvas;
    private Bitmap drawBitmap;
    private Paint drawPaint;

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void updateMask(int w, int h, int oldw, int oldh) {
        boolean sizeChanged = w != oldw || h != oldh;
        boolean canDraw = w > 0 && h > 0;

        // At zero or negative size no buffers are allocated. A draw before a positive size arrives
        // fails inside onDraw's try and is only logged.
        if (!canDraw) return;

        // The buffers are rebuilt only on the first positive size or when the size changes, so an
        // unchanged size keeps the existing mask.
        if (maskCanvas == null || sizeChanged) {
            maskCanvas = new Canvas();
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(maskBitmap);
            // Resetting the paint gives every drawMask call the same default state plus
            // antialiasing, whatever the previous call left on it.
            maskPaint.reset();
            maskPaint.setAntiAlias(true);
            drawMask(maskCanvas, maskPaint, w, h);

            drawCanvas = new Canvas();
            drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawCanvas.setBitmap(drawBitmap);
            drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // New buffers are empty, so the composite must be redrawn at the new size.
            maskDirty = true;
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

        if (attrs != null) {
            // The square flag comes from the styled attributes and defaults to false when it is
            // absent.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroupI, defStyle, 0);
            square = a.getBoolean(6, false);
            a.recycle();
        }

        // Only the default FIT_CENTER is replaced, so the image fills the mask area. Any other
        // scale type set in XML is kept.
        if (getScaleType() == ScaleType.FIT_CENTER)
            setScaleType(ScaleType.CENTER_CROP);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLACK);
    }

    protected abstract void drawMask(Canvas canvas, Paint maskPaint, int w, int h);

    @Override
    public void invalidate() {
        // Every invalidate forces a recomposite. Without this, a changed drawable would keep
        // showing the old cached bitmap.
        maskDirty = true;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // An offscreen layer is used so the blit composites as a unit. The finally block
            // restores it even when drawing throws, which keeps the canvas save stack balanced.
            final int preDrawSaveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                if (maskDirty) {
                    final Drawable drawable = getDrawable();
                    if (drawable != null) {
                        // The dirty flag is cleared only when there is a drawable to draw. With no
                        // drawable nothing is shown and the next draw tries again.
                        maskDirty = false;
                        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        final Matrix imageMatrix = getImageMatrix();
                        if (imageMatrix == null) {
                            drawable.draw(drawCanvas);
                        } else {
                            // Restoring to the saved count undoes the concat, so the image matrix
                            // does not pile up on drawCanvas across redraws.
                            final int drawableSaveCount = drawCanvas.getSaveCount();
                            drawCanvas.save();

                            drawCanvas.concat(imageMatrix);
                            drawable.draw(drawCanvas);

                            drawCanvas.restoreToCount(drawableSaveCount);
                        }

                        drawPaint.reset();
                        // The mask bitmap is the same size as the view and drawn at 0,0, so no
                        // filtering is needed. DST_IN then keeps only the masked image pixels.
                        drawPaint.setFilterBitmap(false);
                        drawPaint.setXfermode(dstInMode);
                        drawCanvas.drawBitmap(maskBitmap, 0, 0, drawPaint);
                    }
                }
                // When the composite is clean, the cached bitmap is drawn with a plain paint and
                // nothing is re-rendered.
                if (!maskDirty) {
                    drawPaint.setXfermode(null);
                    canvas.drawBitmap(drawBitmap, 0, 0, drawPaint);
                }
            } catch (Exception e) {
                Log.e("class", "Exception occured while drawing " + getId(), e);
            } finally {
                canvas.restoreToCount(preDrawSaveCount);
            }
        } else {
            // In layout edit mode the buffers may not exist, so a plain ImageView draw is used.
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (square) {
            // Square mode keeps the smaller measured side. For example, 300x200 becomes 200x200.
            int s = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(s, s);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMask(w, h, oldw, oldh);
    }

    public void setSquare(boolean square) {
        // This does not request a new layout, so the change applies at the next measure.
        this.square = square;
    }
}
