/*
 * A slide bar for picking the alpha of the current colour. A diagonal gradient of that colour,
 * from transparent to opaque, is drawn over a cached checkerboard so transparency stays visible.
 * The selector's position becomes the alpha of the colour this bar reports. Position handling,
 * selector and border drawing come from SlideBar, which this class supplies with attributes, a
 * shader and a background.
 */
package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvolio.android.StyleableIds;

public class LYRCMagicAlphaSlideBar extends SlideBar {
    private Bitmap background;
    private TiledBackgroundDrawable checkerboard = new TiledBackgroundDrawable();

    public LYRCMagicAlphaSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the hue, saturation and value of getColor and sets alpha to selectorPosition times
     * 255. For example, a selectorPosition of 0.5 gives alpha 127, since the cast drops the .5.
     */
    @Override
    public int getSelectedColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        return Color.HSVToColor((int) (this.selectorPosition * 255.0f), hsv);
    }

    @Override
    public void loadAttributes(AttributeSet attrs) {
        // Index 2 sets the selector drawable, 0 the border colour and 1 the border size.
        // Attributes that are absent keep their current values, and the array is always recycled.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, StyleableIds.attrsGroupC);
        try {
            if (arr.hasValue(2)) {
                this.selectorDrawable = arr.getDrawable(2);
            }
            if (arr.hasValue(0)) {
                this.borderColor = arr.getColor(0, this.borderColor);
            }
            if (arr.hasValue(1)) {
                this.borderSize = arr.getInt(1, this.borderSize);
            }
        } finally {
            arr.recycle();
        }
    }

    @Override
    public void restorePosition() {
        // The default puts the selector at the right end, where the gradient is opaque. For
        // example, a bar 300 wide with a selector 40 wide gives 260. A stored preference value
        // overrides it.
        int defaultPos = getMeasuredWidth() - this.selector.getMeasuredWidth();
        if (getPreferenceName() != null) {
            updateSelectorX(ColorPickerPreferences.getInstance(getContext()).getInt(getPreferenceName(), defaultPos));
        } else {
            this.selector.setX((float) defaultPos);
        }
    }

    @Override
    public void applyShader(Paint paint) {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        paint.setShader(new LinearGradient(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight(), Color.HSVToColor(0, hsv), Color.HSVToColor(255, hsv), Shader.TileMode.CLAMP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(this.background, 0.0f, 0.0f, null);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The checkerboard is rendered into a bitmap once per size change, so onDraw only blits it
        // before SlideBar paints the gradient over it.
        this.background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.background);
        this.checkerboard.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        this.checkerboard.draw(canvas);
    }
}
