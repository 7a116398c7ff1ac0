/*
 * Tests the template preview against the local content server. A create listener on
 * ShadowMediaPlayer collects every player, so the test can check which video the preview plays.
 * Share downloads the video into Downloads/MagicalVideo and sends it through a FileProvider
 * chooser. Create downloads and unzips the template pack, then starts the maker. Second taps must
 * reuse the same progress dialog and the files already present, and failed downloads must start
 * nothing. The shared video is deleted after each test.
 */
package com.cyvolio.android.Boo;

import static com.cyvolio.android.Boo.BooTestSupport.openPreview;
import static com.cyvolio.android.Boo.BooTestSupport.runFor;
import static com.cyvolio.android.Boo.BooTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.mbit.MBITMagicMyApplication;
import com.cyvolio.android.mbit.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

/**
 * The template preview, opened from the Boo tab's grid: its video, Share and Create.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicStatusPreview2ActivityTest {
    /** The home grid's template whose list gives no sizes (Zoom Frame, a pack of three photos). */
    private static final int ZOOM_FRAME = 2;

    /**
     * Filled by the create listener in creation order, so index 0 is the preview's first player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Rule
    public final ContentServerRule server = new ContentServerRule();

    @Before
    public void setUp() throws Exception {
        BooTestSupport.prepareDevice();
        // Registered before the preview is opened, so the preview's player is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The shared video stays in Downloads across tests unless removed. */
    @After
    public void removeTheSharedVideo() {
        sharedVideo().delete();
    }

    private static File sharedVideo() {
        // The path both Share tests expect: the template video's file name under MagicalVideo in
        // the public Downloads folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MagicalVideo/boo_zoom_frame.mp4");
    }

    /** The text the download dialog's ring shows. */
    private static String progressText(MagicStatusPreview2Activity preview) {
        // A one-slot array lets the anonymous Canvas hand the drawn text back out.
        String[] text = new String[1];
        // The chart is drawn onto a throwaway 100 by 100 canvas whose drawText records its
        // argument instead of painting. If several strings are drawn the last one wins, and null
        // comes back if none is.
        preview.progressChart.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String drawn, float x, float y, Paint paint) {
                text[0] = drawn;
            }
        });
        return text[0];
    }

    @Test
    public void previewPlaysTheVideoAndShareDownloadsItOnceAndSendsItThroughTheFileProvider() throws Exception {
        MagicStatusPreview2Activity preview = openPreview(ZOOM_FRAME);
        String videoUrl = MBITMagicMyApplication.getInstance().getAlbumName();
        // Gives the player time to prepare and start before its source and state are checked.
        runFor(300);
        // The data source must be the video URL the grid stored in the application before the
        // preview opened.
        assertEquals(DataSource.toDataSource(videoUrl), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        preview.findViewById(com.cyvolio.android.R.id.imgSharemagic).performClick();
        Intent[] chooser = new Intent[1];
        waitUntil(() -> (chooser[0] = shadowOf(preview).getNextStartedActivity()) != null);
        // The ring reads 100 % once the download has finished and the chooser has started.
        assertEquals("100 %", progressText(preview));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, and its path ends
        // with the saved file's relative path.
        assertEquals("com.cyvolio.android.fileprovider", stream.getAuthority());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MagicalVideo/boo_zoom_frame.mp4");
        assertTrue(stream.getPath().endsWith("/MagicalVideo/boo_zoom_frame.mp4"));
        // The saved bytes must equal the stub the content server serves, which shows the download
        // completed.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/boo/media/boo_zoom_frame.mp4")), Files.readAllBytes(saved.toPath()));

        AlertDialog dialog = preview.progressDialog;
        preview.findViewById(com.cyvolio.android.R.id.imgSharemagic).performClick();
        // The second Share keeps the same dialog and, with the file already saved, starts the
        // chooser again without a wait.
        assertSame(dialog, preview.progressDialog);
        assertNotNull(shadowOf(preview).getNextStartedActivity());
    }

    /**
     * Home after a Share that reused the video already in Downloads closes the preview and keeps
     * the video.
     */
    @Test
    public void homeAfterSharingAnAlreadyDownloadedVideoClosesThePreview() throws Exception {
        File saved = sharedVideo();
        saved.getParentFile().mkdirs();
        // With the video already in Downloads, Share takes the reuse path and downloads nothing.
        Files.copy(Paths.get("stubs/content/boo/media/boo_zoom_frame.mp4"), saved.toPath());
        MagicStatusPreview2Activity preview = openPreview(ZOOM_FRAME);
        preview.findViewById(com.cyvolio.android.R.id.imgSharemagic).performClick();
        assertNotNull(shadowOf(preview).getNextStartedActivity());

        // The system sends this broadcast with reason homekey when Home is pressed; the preview
        // must finish on it.
        preview.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        runFor(100);
        assertTrue(preview.isFinishing());
        // Finishing the preview must not remove the shared video.
        assertTrue(saved.isFile());
    }

    @Test
    public void aFailedShareDownloadSharesNothing() throws Exception {
        MagicStatusPreview2Activity preview = openPreview(0);
        // Stopping the server makes the download fail.
        ContentServer.stop();

        preview.findViewById(com.cyvolio.android.R.id.imgSharemagic).performClick();
        waitUntil(() -> !preview.progressDialog.isShowing());
        // Extra time after the dialog closes would let a late chooser intent show up.
        runFor(200);
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void createDownloadsThePackUnzipsItAndOpensTheMakerThenReusesIt() throws Exception {
        MagicStatusPreview2Activity preview = openPreview(ZOOM_FRAME);
        preview.findViewById(com.cyvolio.android.R.id.btnCreateVideo).performClick();
        assertTrue(preview.progressDialog.isShowing());
        Intent[] maker = new Intent[1];
        waitUntil(() -> (maker[0] = shadowOf(preview).getNextStartedActivity()) != null);

        assertEquals(MagicStatusMakerMVActivity.class.getName(), maker[0].getComponent().getClassName());
        assertFalse(preview.progressDialog.isShowing());
        assertEquals("100 %", progressText(preview));
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();
        File pack = new File(app.getThumbnailPath());
        // The pack is unzipped under the mbit folder, inside the category folder, into a folder
        // named after the pack that holds a folder of the same name.
        assertEquals(new File(MediaUtils.getMbitFolder(preview), app.getFolderPath() + "/boo_zoom_frame/boo_zoom_frame"), pack);
        assertTrue(new File(pack, "python.json").isFile());
        assertTrue(new File(pack, "background_video.mp4").isFile());
        // Three is this pack's photo count, read back through getColumnCount.
        assertEquals(3, app.getColumnCount());

        AlertDialog dialog = preview.progressDialog;
        preview.findViewById(com.cyvolio.android.R.id.btnCreateVideo).performClick();
        // The second Create finds the unzipped pack, keeps the same dialog and starts the maker at
        // once.
        assertSame(dialog, preview.progressDialog);
        assertEquals(MagicStatusMakerMVActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedPackDownloadOpensNothingAndLeavesNoFolder() throws Exception {
        MagicStatusPreview2Activity preview = openPreview(0);
        // The pack the list names is gone from the server.
        MBITMagicMyApplication app = MBITMagicMyApplication.getInstance();
        // Pointing the pack URL at a file the server lacks makes the download fail while the
        // server keeps running.
        app.setCameraPath(app.getCameraPath().replace(".zip", "_gone.zip"));

        preview.findViewById(com.cyvolio.android.R.id.btnCreateVideo).performClick();
        waitUntil(() -> !preview.progressDialog.isShowing());
        runFor(200);
        assertNull(shadowOf(preview).getNextStartedActivity());
        // No folder may be left behind for the pack that never arrived.
        assertFalse(new File(MediaUtils.getMbitFolder(preview), app.getFolderPath() + "/boo_soft_slide_gone").exists());
    }
}
