package com.cyvolio.android.mbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cyvolio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The mbit maker builds its ffmpeg command from a pack's system_log.json and the chosen photos,
 * encodes, and opens the share screen with the new video.
 */
@RunWith(RobolectricTestRunner.class)
public class MakerEncodeTest {

    @Test
    public void packCommandEncodesThePhotosAndOpensShare() throws Exception {
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();
        File pack = new File(app.getFilesDir(), "Mbit/Trending/mbit_fade_pair");
        MBITMagicPreviewActivity.unzip("stubs/content/mbit/packs/mbit_fade_pair.zip", pack + "/");
        app.setThumbnailPath(pack.getAbsolutePath());
        app.setColumnCount(2);

        ActivityController<MBITMagicMakerActivity> controller =
                Robolectric.buildActivity(MBITMagicMakerActivity.class).setup();
        MBITMagicMakerActivity maker = controller.get();
        for (int i = 0; i < 200 && maker.selectedPaths.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(240, 426, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageData image = new ImageData();
            image.imagePath = photo.getAbsolutePath();
            app.addMediaItem(image);
        }
        MBITMagicSelectPhotosActivity.selectionComplete = true;
        controller.pause().resume();
        maker.findViewById(R.id.imgCreateVideo).performClick();

        Intent share = null;
        for (int i = 0; i < 600 && share == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            share = shadowOf(maker).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra(Intent.EXTRA_TEXT)).length() > 0);
    }
}
