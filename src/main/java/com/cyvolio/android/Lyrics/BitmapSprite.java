/*
 * Draws a fixed bitmap as sticker content, sized by the bitmap and rotated about its own centre.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapSprite extends StickerAnimator {

    private final Bitmap bitmap;
    private final float pivotX;
    private final float pivotY;

    public BitmapSprite(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The centre pivot is computed once: a 200x100 bitmap gives 100, 50.
        this.pivotX = bitmap.getWidth() / 2.0f;
        this.pivotY = bitmap.getHeight() / 2.0f;
    }

    @Override
    public int getContentWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getContentHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void drawContent(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float angle, float scale) {
        // Pre-concatenation edits the caller's matrix in place, rotating in bitmap coordinates
        // before the move to x, y.
        matrix.preTranslate(x, y);
        matrix.preRotate(angle, pivotX, pivotY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
