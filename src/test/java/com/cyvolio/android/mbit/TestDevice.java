package com.cyvolio.android.mbit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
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

    /**
     * The device's MediaStore: a table each for images and video, answering queries with the
     * caller's selection and sort order, as the media provider does.
     */
    static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        /** Registers the provider under the MediaStore authority and returns it. */
        static MediaStoreProvider install() {
            ProviderInfo info = new ProviderInfo();
            info.authority = MediaStore.AUTHORITY;
            return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
        }

        /** Adds an image of the album (bucket id and name) taken at the time. */
        void addImage(File file, String bucketId, String bucketName, long dateTaken) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                        + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, datetaken INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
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
