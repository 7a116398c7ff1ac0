/*
 * Sticker that paints a Drawable at its intrinsic size under the sticker's transformation matrix.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends BaseSticker {
    private Drawable drawable;
    private Rect bounds2;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are fixed at construction from the intrinsic size, so the drawable field must be
        // assigned first.
        this.bounds2 = new Rect(0, 0, getWidth(), getHeight2());
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the sticker matrix from affecting later drawing on the canvas.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds2);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }


    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }


    @Override
    public int getHeight2() {
        return drawable.getIntrinsicHeight();
    }

}
