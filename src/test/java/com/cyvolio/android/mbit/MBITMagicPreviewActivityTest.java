/*
 * Robolectric tests for the template preview, built from the intent that MbitFragmentTest gets by
 * opening a home template. The preview reads its URLs and folders from the MBITMagicMyApplication
 * singleton. The album name is the video it plays and shares, the camera path is the pack zip it
 * downloads, and the thumbnail path is where the pack is unzipped. The tests cover playback,
 * sharing after a video download, downloading and unzipping the pack before opening the maker, and
 * failed downloads that open nothing. They also check that a Home key broadcast cancels a running
 * download. openMaker is shared with other tests that need a maker whose slots are already made.
 */
package com.cyvolio.android.mbit;

import static com.cyvolio.android.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The template preview reached from a home template: it plays the template, shares the
 * downloaded video, and downloads and unzips the pack for the maker.
 */
@RunWith(RobolectricTestRunner.class)
public class MBITMagicPreviewActivityTest {

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Before
    public void device() {
        // Each test starts from a prepared device, so files written by one test, such as a
        // downloaded pack, are not assumed by the next.
        TestDevice.prepare();
    }

    /** Opens the preview of the first home template, on a device that has no pack yet. */
    private static MBITMagicPreviewActivity openPreview() throws InterruptedException {
        Intent intent = MbitFragmentTest.openHomeTemplate(0);
        MBITMagicPreviewActivity preview = Robolectric.buildActivity(MBITMagicPreviewActivity.class, intent).setup().get();
        // The Mbit folder is removed after setup, so Create has to download the pack rather than
        // find it already there.
        MediaUtils.deleteRecursive(new File(MediaUtils.getMbitFolder(preview)));
        return preview;
    }

    /**
     * Opens the home template at the position, downloads its pack from the preview and opens the
     * maker the preview starts, once its slots are made.
     */
    static ActivityController<MBITMagicMakerActivity> openMaker(int position) throws InterruptedException {
        // Same steps as openPreview, but for any home template position, and it goes on to
        // download the pack.
        MBITMagicPreviewActivity preview = Robolectric.buildActivity(MBITMagicPreviewActivity.class,
                MbitFragmentTest.openHomeTemplate(position)).setup().get();
        MediaUtils.deleteRecursive(new File(MediaUtils.getMbitFolder(preview)));
        preview.findViewById(R.id.btnCreateVideo).performClick();
        // The maker is started only once the zip task has finished, so the next started activity
        // is read after that.
        waitFor(() -> preview.zipDownloadTask.getStatus() == AsyncTask.Status.FINISHED);
        ActivityController<MBITMagicMakerActivity> maker = Robolectric.buildActivity(MBITMagicMakerActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup();
        // The maker fills selectedPaths once it has made its slots, so returning earlier would
        // hand callers an empty maker.
        waitFor(() -> !maker.get().selectedPaths.isEmpty());
        return maker;
    }

    private static String served(String path) {
        // Swaps the trending path segment for another path on the same server; with "/mbit/media/"
        // and then "missing.mp4" appended, it gives a URL for a file the server does not have.
        return MbitFragment.GetTrendingUrl().replace("/mbit/trending/", path);
    }

    @Test
    public void playsTheTemplateAndShareSendsTheDownloadedVideoThroughTheFileProvider() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media player created is recorded, so the last entry is the one the preview just
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MBITMagicPreviewActivity preview = openPreview();
        // The preview plays the template once its player reaches STARTED, and the test polls until
        // then.
        waitFor(() -> players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(MBITMagicMyApplication.getInstance().getAlbumName()), players.get(players.size() - 1).getDataSource());
        assertTrue(MBITMagicMyApplication.getInstance().getAlbumName().endsWith("/mbit/media/mbit_fade_pair.mp4"));
        // The loader is hidden once playback has begun.
        assertEquals(View.GONE, preview.loaderLayout.getVisibility());
        List<Float> progress = new ArrayList<>();
        // The listener is replaced after setup, so only progress from the share download below is
        // recorded.
        preview.progressListener = (value, finish) -> progress.add(value);

        // No video has been downloaded yet, so Share first runs the video download task.
        preview.findViewById(R.id.imgSharemagic).performClick();
        waitFor(() -> preview.videoDownloadTask.getStatus() == AsyncTask.Status.FINISHED);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is offered through the app's FileProvider, under the Download/MagicalVideo
        // path.
        assertEquals("content://com.cyvolio.android.fileprovider/external/Download/MagicalVideo/mbit_fade_pair.mp4", uri.toString());
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "MagicalVideo/mbit_fade_pair.mp4");
        // The file's length must equal the byte count of the served video, which shows it was
        // written in full.
        assertEquals(45146, video.length());
        assertFalse(progress.isEmpty());
        for (float value : progress) {
            assertTrue(value >= 0 && value <= 100);
        }
        // Every value lies between 0 and 100, and the last one is exactly 100 once the download
        // completes.
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
        assertFalse(preview.progressDialog.isShowing());

        // From a new preview the downloaded video is shared at once, and Home then closes it,
        // keeping the video.
        MBITMagicPreviewActivity again = Robolectric.buildActivity(MBITMagicPreviewActivity.class,
                MbitFragmentTest.openHomeTemplate(0)).setup().get();
        again.findViewById(R.id.imgSharemagic).performClick();
        // With the video already on disk no task is created, so videoDownloadTask stays null.
        assertNull(again.videoDownloadTask);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(again).getNextStartedActivity().getAction());
        // This broadcast with reason "homekey" is how the Home key reaches the activity, which
        // then finishes.
        again.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        // Closing the preview does not touch the downloaded video.
        assertEquals(45146, video.length());
    }

    @Test
    public void aFailedVideoDownloadSharesNothing() throws Exception {
        Intent intent = MbitFragmentTest.openHomeTemplate(0);
        // The album name is set after the intent is made and before the preview is built, so the
        // preview plays and shares a URL the server cannot serve.
        MBITMagicMyApplication.getInstance().setAlbumName(served("/mbit/media/") + "missing.mp4");
        MBITMagicPreviewActivity preview = Robolectric.buildActivity(MBITMagicPreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.imgSharemagic).performClick();
        waitFor(() -> preview.videoDownloadTask.getStatus() == AsyncTask.Status.FINISHED);
        // A failed download starts no chooser and still closes the progress dialog.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.progressDialog.isShowing());
    }

    @Test
    public void createDownloadsThePackWithProgressUnzipsItAndOpensTheMaker() throws Exception {
        MBITMagicPreviewActivity preview = openPreview();
        List<Float> progress = new ArrayList<>();
        preview.progressListener = (value, finish) -> progress.add(value);

        preview.findViewById(R.id.btnCreateVideo).performClick();
        waitFor(() -> preview.zipDownloadTask.getStatus() == AsyncTask.Status.FINISHED);
        Intent maker = shadowOf(preview).getNextStartedActivity();
        assertEquals(MBITMagicMakerActivity.class.getName(), maker.getComponent().getClassName());
        // The pack is unzipped into the thumbnail path folder, which holds system_log.json and a
        // non-empty bg_video.mp4.
        File pack = new File(MBITMagicMyApplication.getInstance().getThumbnailPath());
        assertTrue(new File(pack, "system_log.json").isFile());
        assertTrue(new File(pack, "bg_video.mp4").length() > 0);
        // The downloaded zip is gone from the statusText folder once it has been unzipped.
        assertFalse(new File(MBITMagicMyApplication.statusText, "mbit_fade_pair.zip").exists());
        assertFalse(progress.isEmpty());
        for (float value : progress) {
            assertTrue(value >= 0 && value <= 100);
        }
        assertEquals(100f, progress.get(progress.size() - 1), 0f);

        // With the pack already there, Create opens the maker at once.
        MBITMagicPreviewActivity again = Robolectric.buildActivity(MBITMagicPreviewActivity.class, MbitFragmentTest.openHomeTemplate(0)).setup().get();
        again.findViewById(R.id.btnCreateVideo).performClick();
        assertEquals(MBITMagicMakerActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // The preview finishes as it opens the maker, and with no download needed zipDownloadTask
        // stays null.
        assertNull(again.zipDownloadTask);
    }

    @Test
    public void aFailedPackDownloadOpensNothing() throws Exception {
        Intent intent = MbitFragmentTest.openHomeTemplate(1);
        // Template 1 is pointed at a zip the server lacks, so the download fails and no pack
        // folder is created.
        MBITMagicMyApplication.getInstance().setCameraPath(served("/mbit/packs/") + "missing.zip");
        MBITMagicPreviewActivity preview = Robolectric.buildActivity(MBITMagicPreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.btnCreateVideo).performClick();
        waitFor(() -> preview.zipDownloadTask.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(new File(MBITMagicMyApplication.getInstance().getThumbnailPath()).exists());
        assertFalse(preview.progressDialog.isShowing());
    }

    @Test
    public void theHomeKeyCancelsARunningDownload() throws Exception {
        MBITMagicPreviewActivity preview = openPreview();
        // The download is under way but not done when Home is pressed.
        List<Runnable> running = new ArrayList<>();
        // The executor only queues the background work, so the task stays RUNNING with the
        // progress dialog up until the queue is run.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        preview.findViewById(R.id.btnCreateVideo).performClick();
        assertEquals(AsyncTask.Status.RUNNING, preview.zipDownloadTask.getStatus());
        assertTrue(preview.progressDialog.isShowing());

        // Home is handled before the queued work runs, so the download sees a cancelled task.
        preview.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        running.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(preview.zipDownloadTask.isCancelled());
        assertTrue(preview.isFinishing());
        assertFalse(preview.progressDialog.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // A cancelled download leaves no pack folder and opens no maker.
        assertFalse(new File(MBITMagicMyApplication.getInstance().getThumbnailPath()).exists());
    }
}
