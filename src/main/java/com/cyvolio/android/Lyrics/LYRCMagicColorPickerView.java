package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvolio.android.StyleableIds;

/**
 * Colour wheel: a touch on the palette picks the colour under the finger and moves the selector
 * there. Attached alpha and brightness bars refine that colour, a flag view shows it above the
 * selector, and the colour listener hears every change. Its attributes are attrsGroupE: palette
 * (3), preferenceName (4) and selector (5).
 */
public class LYRCMagicColorPickerView extends FrameLayout {
    private final ImageView palette;
    private final ImageView selector;
    private Drawable paletteSource;
    private Bitmap paletteBitmap;
    private final Point selectedPoint = new Point();
    private int pureColor = Color.WHITE;
    private LYRCMagicAlphaSlideBar alphaSlideBar;
    private LYRCMagicBrightnessSlideBar brightnessSlideBar;
    private BaseStickerView flagView;
    private BaseCallback colorListener;
    private String preferenceName;

    public LYRCMagicColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable selectorDrawable;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroupE);
        try {
            paletteSource = a.getDrawable(3);
            preferenceName = a.getString(4);
            selectorDrawable = a.getDrawable(5);
        } finally {
            a.recycle();
        }
        palette = new ImageView(context);
        palette.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(palette, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (paletteSource != null) {
            usePalette(toBitmap(paletteSource));
        }
        selector = new ImageView(context);
        selector.setImageDrawable(selectorDrawable);
        addView(selector, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A hue and saturation wheel of the given diameter at full brightness: hue turns with the
     * angle, saturation grows from white at the centre to the pure hue at the rim, and the
     * corners are transparent.
     */
    private static Bitmap createWheel(int size) {
        int[] pixels = new int[size * size];
        float radius = size / 2f;
        float[] hsv = new float[]{0f, 0f, 1f};
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = x - radius;
                float dy = y - radius;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance <= radius) {
                    hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                    hsv[1] = (float) (distance / radius);
                    pixels[y * size + x] = Color.HSVToColor(hsv);
                }
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private void usePalette(Bitmap bitmap) {
        paletteBitmap = bitmap;
        palette.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (paletteSource == null && Math.min(w, h) > 0) {
            usePalette(createWheel(Math.min(w, h)));
        }
        // Posted, so the palette's image matrix is set by the layout before a point is read.
        post(new Runnable() {
            @Override
            public void run() {
                restoreSelection();
            }
        });
    }

    /**
     * Selects the point saved under the preference name, or the centre of the view.
     */
    private void restoreSelection() {
        Point point = new Point(getWidth() / 2, getHeight() / 2);
        if (preferenceName != null) {
            point = ColorPickerPreferences.getInstance(getContext()).getSelectorPoint(preferenceName, point);
        }
        selectPoint(point.x, point.y, false);
    }

    /**
     * Returns the palette's colour at a point of this view, or transparent off the palette.
     */
    public int colorAt(int x, int y) {
        if (paletteBitmap == null) {
            return Color.TRANSPARENT;
        }
        Matrix inverse = new Matrix();
        palette.getImageMatrix().invert(inverse);
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        if (point[0] < 0 || point[1] < 0 || point[0] >= paletteBitmap.getWidth() || point[1] >= paletteBitmap.getHeight()) {
            return Color.TRANSPARENT;
        }
        return paletteBitmap.getPixel((int) point[0], (int) point[1]);
    }

    /**
     * A touch off the palette is drawn back to the palette's edge on the way to the centre.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (flagView != null) {
            flagView.handleTouch(event);
        }
        Point point = PointFinder.findColorPoint(this, new Point((int) event.getX(), (int) event.getY()));
        selectPoint(point.x, point.y, true);
        return true;
    }

    private void selectPoint(int x, int y, boolean fromUser) {
        int color = colorAt(x, y);
        if (color == Color.TRANSPARENT) {
            return;
        }
        pureColor = color;
        selectedPoint.set(x, y);
        selector.setX(x - selector.getWidth() / 2f);
        selector.setY(y - selector.getHeight() / 2f);
        if (alphaSlideBar != null) {
            alphaSlideBar.invalidate();
        }
        if (brightnessSlideBar != null) {
            brightnessSlideBar.invalidate();
        }
        notifyColorChanged(fromUser);
    }

    /**
     * Shows the current colour on the flag above the selector and reports it to the colour
     * listener; a ColorListener gets the int, a SelectionListener the Settings.
     */
    void notifyColorChanged(boolean fromUser) {
        int color = getColor();
        if (flagView != null) {
            flagView.applyStyle(new Settings(color));
            flagView.setX(selectedPoint.x - flagView.getWidth() / 2f);
            flagView.setY(selectedPoint.y - flagView.getHeight());
        }
        if (colorListener instanceof ColorListener) {
            ((ColorListener) colorListener).onColorSelected(color, fromUser);
        } else if (colorListener instanceof SelectionListener) {
            ((SelectionListener) colorListener).onSelectionChanged(new Settings(color), fromUser);
        }
    }

    /**
     * The picked colour: the palette colour with the brightness bar's value and the alpha bar's
     * alpha, where those bars are attached.
     */
    public int getColor() {
        if (brightnessSlideBar != null) {
            return brightnessSlideBar.getSelectedColor();
        }
        if (alphaSlideBar != null) {
            return alphaSlideBar.getSelectedColor();
        }
        return pureColor;
    }

    public Settings getColorEnvelope() {
        return new Settings(getColor());
    }

    /**
     * The palette colour under the selector, before the bars change it.
     */
    public int getPureColor() {
        return pureColor;
    }

    public Point getSelectedPoint() {
        return selectedPoint;
    }

    public void setColorListener(BaseCallback colorListener) {
        this.colorListener = colorListener;
    }

    public void attachAlphaSlideBar(LYRCMagicAlphaSlideBar alphaSlideBar) {
        this.alphaSlideBar = alphaSlideBar;
        alphaSlideBar.attachColorPickerView(this);
    }

    public void attachBrightnessSlideBar(LYRCMagicBrightnessSlideBar brightnessSlideBar) {
        this.brightnessSlideBar = brightnessSlideBar;
        brightnessSlideBar.attachColorPickerView(this);
    }

    public LYRCMagicAlphaSlideBar getAlphaSlideBar() {
        return alphaSlideBar;
    }

    public LYRCMagicBrightnessSlideBar getBrightnessSlider() {
        return brightnessSlideBar;
    }

    /**
     * Shows the flag above the selector from now on.
     */
    public void setFlagView(BaseStickerView flagView) {
        if (this.flagView != null) {
            removeView(this.flagView);
        }
        this.flagView = flagView;
        addView(flagView);
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    /**
     * Saves the picker's state under its preference name.
     */
    public void onDestroy() {
        ColorPickerPreferences.getInstance(getContext()).saveState(this);
    }
}
