package com.cyvolio.android.MagicEffect.lib;

import app.effect.support.progress.ProgressListener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.cyvolio.android.MagicEffect.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Renders an effect video the way MEMainActivity previews it: ffmpeg writes the frames of the
 * preview video out at 30 per second, each frame gets the user's photos, the effect's static image
 * and the frame's overlay drawn on it, and ffmpeg joins the frames again with the preview's audio.
 */
public class ImageProcessor {

    /**
     * Renders src into dst at width x height with the given video bitrate, for the effect named by
     * AppState.lastValue. Frame n uses line n of each slot's placements and the overlay
     * data/d&lt;n&gt;.png or .jpg; from the key frame count on (AppState.currentPosition), and
     * where a frame has no overlay file, the last placement and overlay stay. Progress runs to 90
     * over the drawn frames and reaches 100 once dst is written. Returns false when a step fails.
     * Blocks until done, so it must not run on the thread that delivers ffmpeg's callbacks.
     */
    public boolean process(Activity activity, String src, String dst, int width, int height, int bitrate, ProgressListener listener) {
        File frameDir = new File(StoragePaths.getOutTempVideoDir(), ViewFactory.getUniqueName() + "frames");
        ViewFactory.createFolder(frameDir.getPath());
        String pattern = frameDir.getPath() + "/f%05d.jpg";
        try {
            if (!runFfmpeg("-y", "-i", src, "-vf", "fps=30,scale=" + width + ":" + height,
                    "-q:v", "2", "-start_number", "0", pattern)) {
                return false;
            }
            String effectDir = StoragePaths.getSourceEffectSubdir(AppState.lastValue);
            String inforPath = effectDir + "/infor.txt";
            Bitmap staticImage = MediaConfig.hasStaticImage(inforPath)
                    ? BitmapFactory.decodeFile(StoragePaths.getStaticImagePath(AppState.lastValue)) : null;
            RectF fullFrame = new RectF(0, 0, width, height);
            Bitmap overlay = null;
            int total = frameDir.list().length;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            for (int frame = 0; frame < total; ++frame) {
                String framePath = String.format(Locale.US, pattern, frame);
                Bitmap bitmap = BitmapFactory.decodeFile(framePath, options);
                if (bitmap == null) {
                    return false;
                }
                Canvas canvas = new Canvas(bitmap);
                int keyFrame = Math.min(frame, AppState.currentPosition - 1);
                if (keyFrame >= 0) {
                    drawPhotos(canvas, keyFrame, width, height, inforPath);
                }
                if (staticImage != null) {
                    canvas.drawBitmap(staticImage, null, fullFrame, null);
                }
                if (keyFrame == frame) {
                    Bitmap next = BitmapFactory.decodeFile(effectDir + "/data/d" + frame + ".png");
                    if (next == null) {
                        next = BitmapFactory.decodeFile(effectDir + "/data/d" + frame + ".jpg");
                    }
                    if (next != null) {
                        overlay = next;
                    }
                }
                if (overlay != null) {
                    canvas.drawBitmap(overlay, null, fullFrame, null);
                }
                try (FileOutputStream out = new FileOutputStream(framePath)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                bitmap.recycle();
                listener.onProgress(90f * (frame + 1) / total);
            }
            if (!runFfmpeg("-y", "-framerate", "30", "-start_number", "0", "-i", pattern, "-i", src,
                    "-map", "0:v", "-map", "1:a?", "-c:v", "libx264", "-b:v", "" + bitrate,
                    "-pix_fmt", "yuv420p", "-c:a", "copy", "-shortest", dst)) {
                return false;
            }
            listener.onProgress(100);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            ViewFactory.deleteRecursive(frameDir);
        }
    }

    /**
     * Draws each slot's photo as the preview's slot view shows it: fitted (as the ImageView's
     * FIT_CENTER does) into the slot's infor.txt aspect scaled to the frame and then by the
     * placement's percentage, centred on the placement point, rotated by its angle and faded by
     * its alpha percentage when that is not -1. As MEMainActivity reads them, a CropRect holds x,
     * y, scale, angle and alpha as left, top, width, height and alpha.
     */
    private void drawPhotos(Canvas canvas, int keyFrame, int width, int height, String inforPath) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int slot = 0; slot < AppState.objects.size() && slot < AppState.bitmaps.size(); ++slot) {
            ArrayList<CropRect> placements = AppState.objects.get(slot);
            Bitmap photo = AppState.bitmaps.get(slot);
            if (placements.isEmpty() || photo == null) {
                continue;
            }
            CropRect rect = placements.get(Math.min(keyFrame, placements.size() - 1));
            float aspect = (float) MediaConfig.getImageWidth(slot + 1, inforPath)
                    / MediaConfig.getImageHeight(slot + 1, inforPath);
            float boxWidth = height > width ? width : height * aspect;
            float boxHeight = height > width ? width / aspect : height;
            float fit = Math.min(boxWidth * rect.width / 100f / photo.getWidth(),
                    boxHeight * rect.width / 100f / photo.getHeight());
            float centerX = width * rect.left / AppState.frameIndex;
            float centerY = height * rect.top / AppState.frameCount;
            float halfWidth = photo.getWidth() * fit / 2, halfHeight = photo.getHeight() * fit / 2;
            paint.setAlpha(rect.alpha != -1 ? (int) (rect.alpha * 255 / 100) : 255);
            canvas.save();
            canvas.rotate(rect.height, centerX, centerY);
            canvas.drawBitmap(photo, null, new RectF(centerX - halfWidth, centerY - halfHeight,
                    centerX + halfWidth, centerY + halfHeight), paint);
            canvas.restore();
        }
    }

    /**
     * Runs one ffmpeg command through the app's ffmpeg library and waits for its return code.
     */
    private static boolean runFfmpeg(String... arguments) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final int[] returnCode = {-1};
        FFmpeg.executeAsync(arguments, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int code) {
                returnCode[0] = code;
                done.countDown();
            }
        });
        done.await();
        return returnCode[0] == Config.RETURN_CODE_SUCCESS;
    }
}
