package com.cyvolio.android.Lyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas of stickers over its children. A touch selects the topmost sticker under the finger and
 * drags it; two fingers zoom and rotate it. The selected sticker is framed and carries the corner
 * icons, whose touches go to their icon events (delete, zoom and rotate, flip). A locked view
 * draws no frame or icons and takes no touches; a constrained one keeps each sticker's centre
 * inside the view.
 */
public class LYRCMagicStickerView extends FrameLayout {
    /** addStickerAt position: the centre of the view. */
    public static final int CENTER = 1;
    /** applyMode flags. */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    /**
     * Hears the current sticker that an icon event reports when its touch ends.
     */
    public interface OnStickerOperationListener {
        void onStickerClick(BaseSticker sticker);
    }

    private final List<BaseSticker> stickers = new ArrayList<>();
    private List<CircleSticker> icons = new ArrayList<>();
    private BaseSticker currentSticker;
    private CircleSticker currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private boolean constrained;
    private int currentMode = MODE_NONE;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final float[] bounds = new float[8];
    private final float[] points = new float[8];
    private final float[] point = new float[2];
    private final float[] tmp = new float[2];
    private final PointF midPoint = new PointF();
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;

    public LYRCMagicStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAlpha(128);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (BaseSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker == null || locked) {
            return;
        }
        placeIcons();
        canvas.drawLine(points[0], points[1], points[2], points[3], borderPaint);
        canvas.drawLine(points[0], points[1], points[4], points[5], borderPaint);
        canvas.drawLine(points[2], points[3], points[6], points[7], borderPaint);
        canvas.drawLine(points[6], points[7], points[4], points[5], borderPaint);
        for (CircleSticker icon : icons) {
            icon.draw(canvas);
        }
    }

    /**
     * Maps the current sticker's corners into points, in BaseSticker.getCorners order, and
     * centres each icon on the corner its gravity names.
     */
    private void placeIcons() {
        currentSticker.getCorners(bounds);
        currentSticker.mapPoints(points, bounds);
        float density = getResources().getDisplayMetrics().density;
        for (CircleSticker icon : icons) {
            int corner = icon.getGravity() * 2;
            icon.place(points[corner], points[corner + 1], density);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() == 2) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(currentSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                currentMode = MODE_NONE;
                break;
        }
        return true;
    }

    /**
     * An icon of the current sticker takes the touch first, then the topmost sticker under the
     * finger. A touch on neither clears the selection and is left to the views below.
     */
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        currentIcon = null;
        if (currentSticker != null) {
            placeIcons();
            currentIcon = findIcon(downX, downY);
        }
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            currentSticker.getMappedCenter(midPoint, point, tmp);
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(currentSticker.getMatrix());
            currentIcon.onTouchDown(this, event);
            return true;
        }
        currentSticker = findSticker(downX, downY);
        invalidate();
        if (currentSticker == null) {
            currentMode = MODE_NONE;
            return false;
        }
        downMatrix.set(currentSticker.getMatrix());
        currentMode = MODE_DRAG;
        return true;
    }

    private void onTouchMove(MotionEvent event) {
        switch (currentMode) {
            case MODE_DRAG:
                moveMatrix.set(downMatrix);
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                currentSticker.setMatrix(moveMatrix);
                if (constrained) {
                    constrainSticker(currentSticker);
                }
                break;
            case MODE_ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() < 2) {
                    break;
                }
                zoomAndRotate(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / oldDistance,
                        rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - oldRotation);
                break;
            case MODE_ICON:
                currentIcon.onTouchMove(this, event);
                break;
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (currentMode == MODE_ICON) {
            currentIcon.onTouchUp(this, event);
        }
        currentMode = MODE_NONE;
        invalidate();
    }

    private CircleSticker findIcon(float x, float y) {
        for (CircleSticker icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private BaseSticker findSticker(float x, float y) {
        point[0] = x;
        point[1] = y;
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).containsPoint(point)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Scales and turns the current sticker about its centre so the corner under the finger at the
     * icon's touch down follows the finger.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        zoomAndRotate(distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance,
                rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation);
    }

    /**
     * Gives the current sticker its matrix at touch down, scaled and turned about midPoint.
     */
    private void zoomAndRotate(float scale, float degrees) {
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(degrees, midPoint.x, midPoint.y);
        currentSticker.setMatrix(moveMatrix);
    }

    /**
     * Moves the sticker back so its centre lies inside the view.
     */
    private void constrainSticker(BaseSticker sticker) {
        sticker.getMappedCenter(midPoint, point, tmp);
        float dx = Math.max(0, -midPoint.x) - Math.max(0, midPoint.x - getWidth());
        float dy = Math.max(0, -midPoint.y) - Math.max(0, midPoint.y - getHeight());
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Flips the current sticker about its centre: FLIP_HORIZONTALLY mirrors left and right,
     * FLIP_VERTICALLY top and bottom.
     */
    public void applyMode(int direction) {
        if (currentSticker == null) {
            return;
        }
        currentSticker.getCenter(midPoint);
        if ((direction & FLIP_HORIZONTALLY) != 0) {
            currentSticker.getMatrix().preScale(-1, 1, midPoint.x, midPoint.y);
            currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) != 0) {
            currentSticker.getMatrix().preScale(1, -1, midPoint.x, midPoint.y);
            currentSticker.setFlippedVertically(!currentSticker.isFlippedVertically());
        }
        invalidate();
    }

    public void addSticker(BaseSticker sticker) {
        addStickerAt(sticker, CENTER);
    }

    /**
     * Adds the sticker on top, scaled to half the view's smaller fit, and selects it. At CENTER
     * its centre is the view's centre; at any other position its top left is the view's.
     */
    public void addStickerAt(BaseSticker sticker, int position) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight2()) / 2;
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        if (position == CENTER) {
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight2() * scale) / 2);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Deletes the selected sticker.
     */
    public void removeCurrentSticker() {
        stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public BaseSticker getCurrentSticker() {
        return currentSticker;
    }

    public void setIcons(List<CircleSticker> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }
}
