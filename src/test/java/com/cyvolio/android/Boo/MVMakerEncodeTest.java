package com.cyvolio.android.Boo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.ImageData;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MBITMagicSelectPhotosActivity;
import com.cyvolio.android.mbit.MBITMagicShareActivity;
import com.cyvolio.android.mbit.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The MV maker builds its ffmpeg command from a pack's python.json, the chosen photos and the
 * watermark, encodes, and opens the share screen with the new video.
 */
@RunWith(RobolectricTestRunner.class)
public class MVMakerEncodeTest {

    private static void writePng(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void packCommandEncodesThePhotosWithTheWatermarkAndOpensShare() throws Exception {
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();
        File folder = new File(app.getFilesDir(), "Mbit/Love/boo_circle_glow");
        MagicStatusPreview2Activity.unzip("stubs/content/boo/packs/boo_circle_glow.zip", folder + "/");
        app.setThumbnailPath(new File(folder, "boo_circle_glow").getAbsolutePath());
        app.setColumnCount(2);
        // The Boo tab writes the watermark and creates the output folder when it opens.
        writePng(new File(app.getFilesDir(), app.getString(R.string.zip_directory) + "/" + app.getString(R.string.watermark_image)), 100, 100);
        MediaUtils.videoFolder.mkdirs();
        MediaUtils.tempText = "";

        ActivityController<MagicStatusMakerMVActivity> controller =
                Robolectric.buildActivity(MagicStatusMakerMVActivity.class).setup();
        MagicStatusMakerMVActivity maker = controller.get();
        for (int i = 0; i < 200 && maker.selectedPaths.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int i = 0; i < 2; i++) {
            File photo = new File(app.getFilesDir(), "photo" + i + ".png");
            writePng(photo, 270, 480);
            ImageData image = new ImageData();
            image.imagePath = photo.getAbsolutePath();
            app.addMediaItem(image);
        }
        MBITMagicSelectPhotosActivity.selectionComplete = true;
        controller.pause().resume();
        maker.findViewById(R.id.imgCreateVideo).performClick();
        maker.watermarkSheet.findViewById(R.id.imgyes).performClick();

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
