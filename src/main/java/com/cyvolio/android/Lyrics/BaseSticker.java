package com.cyvolio.android.Lyrics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Base for a sticker placed by a matrix. The scratch arrays are reused on every call, so one
 * instance must not be used from several threads at once.
 */
public abstract class BaseSticker {
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private final float[] corners = new float[8];
    private final float[] mappedCorners = new float[8];
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /**
     * Hit test for a rotated sticker. Both the mapped corners and the touch point are turned back
     * by the sticker's rotation, so a plain axis-aligned bounds check works. Only touchPoint[0]
     * and touchPoint[1] are read.
     */
    public boolean containsPoint(float[] touchPoint) {
        Matrix unrotatedWrapperMatrix = new Matrix();
        unrotatedWrapperMatrix.setRotate(-getRotationDegrees());
        getCorners(this.corners);
        mapPoints(this.mappedCorners, this.corners);
        unrotatedWrapperMatrix.mapPoints(this.rotatedCorners, this.mappedCorners);
        // The field this.touchPoint receives the result; the parameter of the same name is only
        // the source.
        unrotatedWrapperMatrix.mapPoints(this.touchPoint, touchPoint);
        RectUtils.computeBounds(this.bounds, this.rotatedCorners);
        return this.bounds.contains(this.touchPoint[0], this.touchPoint[1]);
    }

    private final RectF bounds = new RectF();
    private final float[] touchPoint = new float[2];
    private final float[] rotatedCorners = new float[8];

    public abstract void draw(@NonNull Canvas canvas);

    /**
     * @param points (output) the four corners as x, y pairs: top left, top right, bottom left,
     *               bottom right, mirrored by the flip flags
     */
    public void getCorners(@NonNull float[] points) {
        // The flip flags only reorder the corner pairs. The set of coordinates stays the same, so
        // the computed bounds do not change.
        if (!flippedHorizontally) {
            if (!flippedVertically) {
                points[0] = 0;         // top left x
                points[1] = 0;         // top left y
                points[2] = getWidth();  // top right x
                points[3] = 0;         // top right y
                points[4] = 0;         // bottom left x
                points[5] = getHeight2() ; // bottom left y
                points[6] = getWidth();  // bottom right x
                points[7] = getHeight2(); // bottom right y
            } else {
                points[0] = 0;         // bottom left x
                points[1] = getHeight2(); // bottom left y
                points[2] = getWidth();  // bottom right x
                points[3] = getHeight2(); // bottom right y
                points[4] = 0;         // top left x
                points[5] = 0;         // top left y
                points[6] = getWidth();  // top right x
                points[7] = 0;         // top right y
            }
        } else if (!flippedVertically) {
            points[0] = getWidth();  // top right x
            points[1] = 0;         // top right y
            points[2] = 0;         // top left x
            points[3] = 0;         // top left y
            points[4] = getWidth();  // bottom right x
            points[5] = getHeight2(); // bottom right y
            points[6] = 0;         // bottom left x
            points[7] = getHeight2(); // bottom left y
        } else {
            points[0] = getWidth();  // bottom right x
            points[1] = getHeight2(); // bottom right y
            points[2] = 0;         // bottom left x
            points[3] = getHeight2(); // bottom left y
            points[4] = getWidth();  // top right x
            points[5] = 0;         // top right y
            points[6] = 0;         // top left x
            points[7] = 0;         // top left y
        }
    }

    public void getCenter(@NonNull PointF pointF) {
        // The 1f makes the division float, so width 200 and height 101 give (100, 50.5) rather
        // than (100, 50).
        pointF.set((1f * getWidth())/2f, (1f * getHeight2())/2f);
    }

    public float getRotationDegrees() {
        return calcRotation(matrix);
    }

    public abstract Drawable getDrawable();
    public abstract int getHeight2();

    /**
     * On return pointF holds the mapped center. dst and tempPoint each need at least two entries.
     */
    public void getMappedCenter(@NonNull PointF pointF, @NonNull float[] dst, @NonNull float[] tempPoint) {
        getCenter(pointF);
        tempPoint[0] = pointF.x;
        tempPoint[1] = pointF.y;
        mapPoints(dst, tempPoint);
        pointF.set(dst[0], dst[1]);
    }

    public void mapPoints(@NonNull float[] dst, @NonNull float[] src) {
        matrix.mapPoints(dst, src);
    }

    @NonNull
    public Matrix getMatrix() {
        // Returns the live matrix, so changes made to it move this sticker.
        return matrix;
    }

    /**
     * For a pure rotation by t, scaleX is cos t and skewX is -sin t, so the sign is flipped.
     * Example: 90 degrees gives skewX -1 and scaleX 0, atan2 gives -90, and the result is 90. A
     * uniform positive scale cancels out.
     */
    public float calcRotation(@NonNull Matrix matrix) {
        final double radians = Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X));
        return (float) -Math.toDegrees(radians);
    }

    public float getMatrixValue(@NonNull Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    public abstract int getWidth();

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    @NonNull
    public BaseSticker setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
        return this;
    }

    @NonNull
    public BaseSticker setFlippedVertically(boolean flippedVertically) {
        this.flippedVertically = flippedVertically;
        return this;
    }

    @NonNull
    public BaseSticker setMatrix(@NonNull Matrix matrix) {
        // Copies the values, so later changes to the argument do not affect this sticker.
        this.matrix.set(matrix);
        return this;
    }
}
