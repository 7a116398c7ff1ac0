package com.cyvolio.android.mbit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the Mbit screens ask of the Robolectric device: one external storage, as on a
 * phone, and time for the app's background work.
 */
final class TestDevice {

    private TestDevice() {
    }

    /**
     * Makes the device's external storage, public folders included, the one the app's folders were
     * set on when MediaUtils loaded (Robolectric gives each test a new one and keeps public folders
     * apart), and lets its media player play any file or URL for 2 s.
     */
    static void prepare() {
        ShadowEnvironment.setExternalStorageDirectory(MediaUtils.externalRoot.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(MediaUtils.externalRoot.toPath());
        MediaUtils.externalRoot.mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(10, condition);
    }

    /**
     * Runs the main looper, its clock 100 ms on at each step, while background work goes on, until
     * the condition holds (for the seconds given at most).
     */
    static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        assertTrue(condition.getAsBoolean());
    }

    /** Returns ffprobe's answer on the file's first video stream and length: "h264,270,480,6.000000". */
    static String probe(File file) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=codec_name,width,height:format=duration", "-of", "csv=p=0:s=,",
                file.getPath()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim().replace("\n", ",");
        process.waitFor();
        return output;
    }

    /**
     * Makes a real 270x480 H.264 video of the seconds given with Debian's ffmpeg, and tells the
     * device's metadata reader what ffprobe reads in it (Robolectric's reader knows no files).
     */
    static File makeVideo(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        Process process = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=270x480:rate=15", "-t", String.valueOf(seconds), "-pix_fmt", "yuv420p", file.getPath())
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
        String[] probed = probe(file).split(",");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probed[1]);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probed[2]);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probed[3]) * 1000)));
        return file;
    }

    /** Adds an image of the album (bucket id and name) taken at the time to the device's MediaStore. */
    static void addImage(ContentProvider media, File file, String bucketId, String bucketName, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Writes a PNG of the size in one colour, making its folder. */
    static File writePng(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
