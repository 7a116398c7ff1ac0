package com.cyvolio.android.Lyrics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A round icon that the sticker view draws at one corner of the current sticker and that hands
 * the touches it takes to its icon event. Gravity names the corner: 0 top left, 1 top right, 2
 * bottom left, 3 bottom right.
 */
public class CircleSticker extends DrawableSticker {
    private static final float RADIUS_DP = 15f;

    private final int gravity;
    private StickerTouchListener iconEvent;
    private float x;
    private float y;
    private float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSticker(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
        paint.setColor(0xFF000000);
    }

    public int getGravity() {
        return gravity;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    /**
     * Centres the icon on (x, y) with the radius 15 dp at the given density.
     */
    void place(float x, float y, float density) {
        this.x = x;
        this.y = y;
        this.radius = RADIUS_DP * density;
    }

    /**
     * True when (x, y) falls inside the icon's circle.
     */
    boolean contains(float x, float y) {
        float dx = x - this.x;
        float dy = y - this.y;
        return dx * dx + dy * dy <= radius * radius;
    }

    /**
     * A black circle with the drawable fitted inside it.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
        float half = radius * 0.7f;
        getDrawable().setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
        getDrawable().draw(canvas);
    }

    void onTouchDown(LYRCMagicStickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onTouchDown(stickerView, event);
        }
    }

    void onTouchMove(LYRCMagicStickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onTouchMove(stickerView, event);
        }
    }

    void onTouchUp(LYRCMagicStickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onTouchUp(stickerView, event);
        }
    }
}
