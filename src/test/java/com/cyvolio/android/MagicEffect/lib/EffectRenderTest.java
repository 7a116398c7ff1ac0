package com.cyvolio.android.MagicEffect.lib;

import static com.cyvolio.android.TestDevice.ffmpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.cyvolio.android.MagicEffect.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The save screens' render job: EffectLauncher.startEffect turns the effect's preview video into
 * the output video with the user's photo drawn at its key-frame placement and the effect's frame
 * overlays on top. It needs native graphics, which robolectric.properties sets for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectRenderTest {

    @Test
    public void photoAndOverlaysAreDrawnOnTheFramesOfTheOutput() throws Exception {
        // A 160x120 effect of 2 s with one 40x40 slot: centred, at 50 % of the fitted slot box
        // (120x120, so 60x60 on screen), and an overlay that starts at frame 30.
        AppState.reset();
        AppState.lastValue = "fx";
        AppState.frameIndex = 160;
        AppState.frameCount = 120;
        AppState.currentPosition = 60;
        String effectDir = StoragePaths.getSourceEffectSubdir("fx");
        new File(effectDir + "/data").mkdirs();
        write(effectDir + "/infor.txt", "number_image 1\nsize_image_1 40x40\nsize_video 160x120\n");
        ArrayList<CropRect> placements = new ArrayList<>();
        for (int frame = 0; frame < 60; ++frame) {
            placements.add(new CropRect(80, 60, 50, 0));
        }
        AppState.objects.add(placements);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        AppState.bitmaps.add(photo);
        Bitmap overlay = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; ++x) {
            for (int y = 0; y < 20; ++y) {
                overlay.setPixel(x, y, Color.GREEN);
            }
        }
        try (FileOutputStream out = new FileOutputStream(effectDir + "/data/d30.png")) {
            overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String src = StoragePaths.newOutTempVideoFile("src.mp4");
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=160x120:r=30:d=2", "-f", "lavfi", "-i", "sine=d=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", src);
        String dst = StoragePaths.newMusicMagicFile("tempvideo.mp4");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final float[] progress = {0};
        final Boolean[] result = {null};
        EffectLauncher.startEffect(activity, src, dst, 160, 120, 160 * 120 * 30, new EffectLauncher.EffectListener() {
            public void onStart() {
            }

            public void onProgress(float value) {
                progress[0] = value;
            }

            public void onFinished(boolean done) {
                result[0] = done;
            }
        });
        for (int wait = 0; result[0] == null && wait < 1200; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(Boolean.TRUE, result[0]);
        assertEquals(100f, progress[0], 0f);
        // The photo covers x 50 to 110 around the centre.
        assertColor(Color.RED, pixel(dst, 10, 80, 60));
        assertColor(Color.RED, pixel(dst, 10, 105, 60));
        assertColor(Color.BLUE, pixel(dst, 10, 115, 60));
        assertColor(Color.BLUE, pixel(dst, 10, 5, 5));
        // The overlay of frame 30 stays on the later frames, which have none of their own.
        assertColor(Color.GREEN, pixel(dst, 45, 5, 5));
    }

    private static void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The RGB colour of one pixel of one frame of the video, read by ffmpeg. */
    public static int pixel(String video, int frame, int x, int y) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-vf",
                "select=eq(n\\," + frame + "),format=rgb24,crop=1:1:" + x + ":" + y, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb;
        try (InputStream in = process.getInputStream()) {
            rgb = in.readAllBytes();
        }
        process.waitFor();
        assertEquals(3, rgb.length);
        return Color.rgb(rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff);
    }

    public static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected #%06x, got #%06x", expected & 0xffffff, actual & 0xffffff),
                Math.abs(Color.red(expected) - Color.red(actual)) < 60
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60);
    }
}
