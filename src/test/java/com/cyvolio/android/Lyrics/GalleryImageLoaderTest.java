package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvolio.android.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryImageLoaderTest {

    @Test
    public void listsGalleryImagesNewestFirstWithTheirAlbumAndClosesItsCursor() {
        TestDevice.MediaStoreProvider gallery = TestDevice.MediaStoreProvider.install();
        // The last argument is the image's date; with 100, 300 and 200, the expected order is b
        // (300), c (200), a (100).
        gallery.addImage(new File("/sdcard/DCIM/a.jpg"), "1", "Camera", 100);
        gallery.addImage(new File("/sdcard/Download/b.jpg"), "2", "Download", 300);
        gallery.addImage(new File("/sdcard/DCIM/c.jpg"), "1", "Camera", 200);

        ArrayList<ImageItem> images = new GalleryImageLoader(RuntimeEnvironment.getApplication()).getImages();

        assertEquals(3, images.size());
        assertEquals("/sdcard/Download/b.jpg", images.get(0).getPath());
        assertEquals("Download", images.get(0).getBucket());
        assertEquals("/sdcard/DCIM/c.jpg", images.get(1).getPath());
        assertEquals("/sdcard/DCIM/a.jpg", images.get(2).getPath());
        assertEquals("Camera", images.get(2).getBucket());
        // lastCursor is the cursor the provider handed out most recently, which getImages must
        // close before it returns.
        assertTrue(gallery.lastCursor.isClosed());
    }
}
