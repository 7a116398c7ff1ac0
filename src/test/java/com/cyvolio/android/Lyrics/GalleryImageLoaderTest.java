package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryImageLoaderTest {

    /**
     * A gallery of images in a table that answers queries with the caller's sort order.
     */
    static class GalleryProvider extends ContentProvider {
        private SQLiteDatabase db;
        Cursor lastCursor;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_display_name TEXT, _data TEXT, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastCursor = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            return lastCursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void addImage(GalleryProvider gallery, String bucket, String path, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsGalleryImagesNewestFirstWithTheirAlbumAndClosesItsCursor() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        GalleryProvider gallery = Robolectric.buildContentProvider(GalleryProvider.class).create(info).get();
        addImage(gallery, "Camera", "/sdcard/DCIM/a.jpg", 100);
        addImage(gallery, "Download", "/sdcard/Download/b.jpg", 300);
        addImage(gallery, "Camera", "/sdcard/DCIM/c.jpg", 200);

        ArrayList<ImageItem> images = new GalleryImageLoader(RuntimeEnvironment.getApplication()).getImages();

        assertEquals(3, images.size());
        assertEquals("/sdcard/Download/b.jpg", images.get(0).getPath());
        assertEquals("Download", images.get(0).getBucket());
        assertEquals("/sdcard/DCIM/c.jpg", images.get(1).getPath());
        assertEquals("/sdcard/DCIM/a.jpg", images.get(2).getPath());
        assertEquals("Camera", images.get(2).getBucket());
        assertTrue(gallery.lastCursor.isClosed());
    }
}
