// Stands in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView: an image with a crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image fitted in the view with a crop window over it. The window is the largest one of
 * the set aspect ratio (the whole image when none is set), centred; dragging moves it within the
 * image. getCroppedImage returns the part of the image under the window, at the image's own scale.
 */
public class CropImageView extends View {
    private static final int MAX_SIDE = 2048;
    private final Paint outside = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outside.setColor(Color.argb(160, 0, 0, 0));
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the image and puts the crop window over it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    /**
     * Shows the image at the Uri (a file or content Uri), sampled down to at most 2048 pixels a
     * side; shows none when it cannot be read.
     */
    public void setImageUri(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            }
        } catch (IOException e) {
            setImageBitmap(null);
        }
    }

    /**
     * Sets the aspect ratio of the crop window and puts it back in the middle.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetCrop();
    }

    /**
     * Returns the part of the image under the crop window, or null when there is no image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width()))),
                Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height()))));
    }

    private void resetCrop() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                float scale = Math.min(width / aspectX, height / aspectY);
                width = aspectX * scale;
                height = aspectY * scale;
            }
            crop.set(0, 0, width, height);
            crop.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF window = new RectF();
        matrix.mapRect(window, crop);
        canvas.drawRect(0, 0, getWidth(), window.top, outside);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), outside);
        canvas.drawRect(0, window.top, window.left, window.bottom, outside);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, outside);
        canvas.drawRect(window, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float dx = (event.getX() - lastX) / scale;
            float dy = (event.getY() - lastY) / scale;
            crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx)),
                    Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy)));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * The outcome of a crop: the Uri of the cropped image, or the error that stopped it.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** Returns the Uri of the cropped image, null on failure. */
        public Uri getUri() {
            return uri;
        }

        /** Returns the error that stopped the crop, null on success. */
        public Exception getError() {
            return error;
        }
    }
}
