package com.cyvolio.android.Boo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
 * What the Boo tests share: the main screen with its Boo tab, waiting on the app's background
 * work, and the device's media (files and their MediaStore rows).
 */
public final class BooTestSupport {

    private BooTestSupport() {
    }

    /**
     * Runs the main looper and its clock along with the app's threads, until the condition holds
     * (20 s at most).
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(holds);
    }

    /** Runs the main looper and its clock along with the app's threads for the given time. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Makes the device a phone's: one external storage, public folders (Download) included, the
     * one the app's folders were set on when MediaUtils loaded (Robolectric gives each test a new
     * one and keeps the public folders apart); storage permissions granted, as the user does at
     * the app's first start; a media player that plays any file or URL for 2 s.
     */
    static void prepareDevice() {
        ShadowEnvironment.setExternalStorageDirectory(MediaUtils.externalRoot.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(MediaUtils.externalRoot.toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, MagicStatusAllSongListActivity.AUDIO_PERMISSION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Opens the main screen, whose first tab is the Boo tab, and returns that tab. */
    static BooFragment openBooTab(ActivityController<MainActivity> main) {
        return (BooFragment) main.setup().get().x().findFragmentByTag("0");
    }

    /** Opens the main screen and waits until the Boo tab shows its templates. */
    static BooFragment openLoadedBooTab() throws InterruptedException {
        BooFragment boo = openBooTab(Robolectric.buildActivity(MainActivity.class));
        waitUntil(() -> boo.trendingRecycler.getChildCount() > 0);
        return boo;
    }

    /** Taps the home grid's template at the position and returns the intent that opens its preview. */
    static Intent tapHomeTemplate(BooFragment boo, int position) {
        boo.trendingRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgThumb).performClick();
        return shadowOf(boo.getActivity()).getNextStartedActivity();
    }

    /** Opens the preview of the home grid's template at the position. */
    static MagicStatusPreview2Activity openPreview(int template) throws InterruptedException {
        Intent open = tapHomeTemplate(openLoadedBooTab(), template);
        return Robolectric.buildActivity(MagicStatusPreview2Activity.class, open).setup().get();
    }

    /**
     * Opens the maker of the home grid's template at the position through its preview's Create,
     * which downloads the pack, and waits until it shows the pack's photo slots.
     */
    static ActivityController<MagicStatusMakerMVActivity> openMaker(int template) throws InterruptedException {
        MagicStatusPreview2Activity preview = openPreview(template);
        preview.findViewById(R.id.btnCreateVideo).performClick();
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(preview).getNextStartedActivity()) != null);
        ActivityController<MagicStatusMakerMVActivity> maker = Robolectric.buildActivity(MagicStatusMakerMVActivity.class, open[0]).setup();
        RecyclerView slots = maker.get().findViewById(R.id.recyclePhotos);
        waitUntil(() -> slots.getChildCount() > 0);
        return maker;
    }

    static void writePng(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs Debian's ffmpeg with the arguments and fails unless it succeeds. */
    static void ffmpeg(String... arguments) throws Exception {
        String[] command = new String[arguments.length + 3];
        command[0] = "/usr/bin/ffmpeg";
        command[1] = "-loglevel";
        command[2] = "error";
        System.arraycopy(arguments, 0, command, 3, arguments.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(output, process.waitFor() == 0);
    }

    /** Returns ffprobe's entries of the file (e.g. "stream=codec_type"), one stream a line, sorted. */
    static String probe(File file, String entries) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
        String[] lines = new String(process.getInputStream().readAllBytes()).trim().split("\n");
        process.waitFor();
        Arrays.sort(lines);
        return String.join("\n", lines);
    }

    /** Tells the device's metadata reader what ffprobe reads in the video (Robolectric's knows no files). */
    static void readMetadata(File video) throws Exception {
        String[] size = probe(video, "stream=width,height").split("\n")[0].split(",");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe(video, "format=duration")) * 1000)));
    }

    /**
     * The device's MediaStore: one table each for images, video and audio, answering queries with
     * the caller's selection and sort order, as the media provider does.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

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

        /** Adds a photo of the album, newer than those added before it. */
        void addImage(File file, String album) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.BUCKET_ID, album.toLowerCase());
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.nanoTime());
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        void addSong(File file, String title) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, file.getPath());
            values.put(MediaStore.Audio.Media.TITLE, title);
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        void addVideo(File file, long durationMs, long dateTaken) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getPath());
            values.put(MediaStore.Video.Media.TITLE, file.getName().replace(".mp4", ""));
            values.put(MediaStore.Video.Media.DURATION, durationMs);
            values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
            insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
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
