package com.cyvolio.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cyvolio.android.mbit.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the tests ask of the Robolectric device: one external storage, as on a phone, time for the
 * app's background work, its MediaStore, and media files made with Debian's ffmpeg that its
 * media player and metadata reader know.
 */
public final class TestDevice {

    private TestDevice() {
    }

    /**
     * Makes the device's external storage, public folders included, the one the app's folders were
     * set on when MediaUtils loaded (Robolectric gives each test a new one and keeps public folders
     * apart), and lets its media player play any file or URL for 2 s.
     */
    public static void prepare() {
        ShadowEnvironment.setExternalStorageDirectory(MediaUtils.externalRoot.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(MediaUtils.externalRoot.toPath());
        MediaUtils.externalRoot.mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Runs the main looper while background work goes on, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(10, condition);
    }

    /**
     * Runs the main looper, its clock 100 ms on at each step, while background work goes on, until
     * the condition holds (for the seconds given at most).
     */
    public static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        assertTrue(condition.getAsBoolean());
    }

    /** Runs Debian's ffmpeg with the arguments, overwriting its output, and fails unless it succeeds. */
    public static void ffmpeg(String... arguments) throws Exception {
        String[] command = new String[arguments.length + 4];
        command[0] = "/usr/bin/ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(arguments, 0, command, 4, arguments.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
    }

    /** Returns ffprobe's entries of the file (e.g. "stream=codec_type"), one stream a line, sorted. */
    public static String probe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
        String[] lines = new String(process.getInputStream().readAllBytes()).trim().split("\n");
        process.waitFor();
        Arrays.sort(lines);
        return String.join("\n", lines);
    }

    /** Tells the device's metadata reader what ffprobe reads in the video (Robolectric's knows no files). */
    public static void readMetadata(File video) throws Exception {
        String[] size = probe(video, "stream=width,height").split("\n")[0].split(",");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe(video, "format=duration")) * 1000)));
    }

    /** Makes a real 270x480 H.264 video of the seconds given, which the metadata reader knows. */
    public static File makeVideo(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=270x480:rate=15", "-t", String.valueOf(seconds),
                "-pix_fmt", "yuv420p", file.getPath());
        readMetadata(file);
        return file;
    }

    /** Writes a PNG of the size in one colour, making its folder. */
    public static File writePng(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The device's MediaStore: one table each for images, video and audio, answering queries with
     * the caller's selection and sort order, as the media provider does.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;
        /** The cursor of the last query, for tests that see whether the caller closed it. */
        public Cursor lastCursor;

        /** Registers the provider under the MediaStore authority and returns it. */
        public static MediaStoreProvider install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"images", "video", "audio"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                        + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, datetaken INTEGER, mime_type TEXT)");
            }
            return true;
        }

        /** Adds a photo of the album (bucket id and name) taken at the time. */
        public void addImage(File file, String bucketId, String bucketName, long dateTaken) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        public void addSong(File file, String title) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, file.getPath());
            values.put(MediaStore.Audio.Media.TITLE, title);
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        public void addVideo(File file, String title, long durationMs, long dateTaken) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.TITLE, title);
            values.put(MediaStore.Video.Media.DURATION, durationMs);
            values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
            insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastCursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
            return lastCursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update(table(uri), values, selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
