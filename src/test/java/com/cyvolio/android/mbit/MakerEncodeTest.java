package com.cyvolio.android.mbit;

import static com.cyvolio.android.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The mbit maker builds its ffmpeg command from the served pack's system_log.json and the chosen
 * photos, encodes with Debian's ffmpeg, and opens the share screen with the new video.
 */
@RunWith(RobolectricTestRunner.class)
public class MakerEncodeTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Before
    public void device() {
        TestDevice.prepare();
    }

    /** Fills the maker's slots with the photos as the picker's Done does, and returns to it. */
    private static void fill(ActivityController<MBITMagicMakerActivity> maker, File... photos) {
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();
        for (File photo : photos) {
            ImageData image = new ImageData();
            image.imagePath = photo.getPath();
            app.addMediaItem(image);
        }
        MBITMagicSelectPhotosActivity.selectionComplete = true;
        maker.pause().resume();
    }

    @Test
    public void thePackEncodesThePhotosIntoAVideoAndOpensShare() throws Exception {
        ActivityController<MBITMagicMakerActivity> controller = MBITMagicPreviewActivityTest.openMaker(0);
        MBITMagicMakerActivity maker = controller.get();
        maker.findViewById(R.id.imgCreateVideo).performClick();
        assertEquals("Please Select All Image First!", ShadowToast.getTextOfLatestToast());
        assertNull(maker.videoDialog);

        File crops = new File(MediaUtils.appFolder, ".Crop");
        fill(controller, TestDevice.writePng(new File(crops, "a.png"), 240, 426, Color.RED),
                TestDevice.writePng(new File(crops, "b.png"), 240, 426, Color.BLUE));
        // A video saved earlier in the same second has the same name; the new one replaces it.
        SimpleDateFormat name = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
        for (int second = 0; second < 5; second++) {
            try (FileOutputStream out = new FileOutputStream(new File(MediaUtils.appFolder,
                    "video_" + name.format(new Date(System.currentTimeMillis() + second * 1000L)) + ".mp4"))) {
                out.write("an earlier video".getBytes());
            }
        }
        maker.findViewById(R.id.imgCreateVideo).performClick();
        assertTrue(maker.videoDialog.isShowing());

        waitFor(60, () -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent share = shadowOf(maker).getNextStartedActivity();
        assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
        assertFalse(share.getBooleanExtra("backFromGallery", true));
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(MediaUtils.appFolder, video.getParentFile());
        assertTrue(video.getName().matches("video_\\d{4}_[A-Z][a-z]{2}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertEquals("h264,270,480,6.000000", probe(video));
        // The pack's video lasts 6 s (d: -t 6): the last progress shown is that of its end.
        assertTrue(maker.progressText.getText().toString(), maker.progressText.getText().toString().matches("(9\\d|100)%"));
        assertTrue(maker.isFinishing());
    }

    @Test
    public void aFailingEncodeClosesItsDialog() throws Exception {
        ActivityController<MBITMagicMakerActivity> controller = MBITMagicPreviewActivityTest.openMaker(0);
        MBITMagicMakerActivity maker = controller.get();
        File photo = TestDevice.writePng(new File(MediaUtils.appFolder, ".Crop/a.png"), 240, 426, Color.RED);
        File gone = TestDevice.writePng(new File(photo.getParentFile(), "gone.png"), 240, 426, Color.BLUE);
        fill(controller, photo, gone);
        // A chosen photo is removed before Create: ffmpeg cannot read it and fails.
        gone.delete();

        maker.findViewById(R.id.imgCreateVideo).performClick();
        assertTrue(maker.videoDialog.isShowing());
        waitFor(60, () -> !maker.videoDialog.isShowing());
        assertNull(shadowOf(maker).getNextStartedActivity());
        assertFalse(maker.isFinishing());
    }

    /** Returns ffprobe's answer on the file's first video stream and length: "h264,270,480,6.000000". */
    private static String probe(File file) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=codec_name,width,height:format=duration", "-of", "csv=p=0:s=,",
                file.getPath()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim().replace("\n", ",");
        process.waitFor();
        return output;
    }
}
