/*
 * Drives the saved-videos screen under Robolectric. Each test empties the Music_Magic folder,
 * writes small .mp4 files into it and builds the list screen. It then idles the main looper in
 * short sleeps until the adapter has its rows, because the folder is read by a background task.
 * tapMenu reaches the screen through the menu fragment's touch handling and returns the intent
 * that was started, and the first test follows that intent and a row's click on to the save
 * screen. The second test holds the background read back, so the list can be checked between the
 * resume and the end of the new read.
 */
package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MagicEffect.lib.ViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.effect.support.FrameAdapter;

/**
 * My videos: the menu opens the list of the videos saved in Music_Magic, newest name first with
 * an ad row among them, and a row opens the save screen playing that video. Coming back to the
 * screen empties the list until the folder is read again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MEMyVideoActivity2Test {

    /** Opens the Magic Effect tab and taps its menu button at the index (1 my videos, 2 products). */
    static Intent tapMenu(int button) {
        // Granted on the application shadow before the fragment is attached, so any permission
        // check the tab makes during setup already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MagicMenuFragment tab = new MagicMenuFragment();
        // The commit is asynchronous; idling the main looper runs the transaction, so menuPanel
        // and its children exist before they are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "magic").commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Each child of menuPanel is a group whose first child is the icon that takes the tap.
        View icon = ((ViewGroup) tab.menuPanel.getChildAt(button)).getChildAt(0);
        // A DOWN then an UP at (1, 1) goes through the icon's touch handling as a real tap does;
        // performClick would skip an OnTouchListener.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            icon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
        // Robolectric records the start without running it; this is null if the tap started
        // nothing, and callers then fail on getComponent.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void savedVideosAreListedAndOpenTheSaveScreen() throws Exception {
        // ShadowMediaPlayer needs media info for a source before it will play it; here every
        // source reports a 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Leftover files from another test would add rows and change the counts checked below.
        ViewFactory.deleteDirectory(new File(StoragePaths.getMusicMagicDir()));
        String dir = StoragePaths.getMusicMagicDir();
        // ShadowMediaMetadataRetriever only returns frames registered with addFrame, so each file
        // gets the same blank 90x160 bitmap for its thumbnail.
        Bitmap frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(dir + "/" + name)) {
                out.write(name.getBytes("UTF-8"));
            }
            ShadowMediaMetadataRetriever.addFrame(dir + "/" + name, 1, frame);
        }

        Intent open = tapMenu(1);
        assertEquals(MEMyVideoActivity2.class.getName(), open.getComponent().getClassName());
        // The recorded intent is replayed into a new activity, so the screen gets the same extras
        // the menu sent.
        MEMyVideoActivity2 videos = Robolectric.buildActivity(MEMyVideoActivity2.class, open).setup().get();
        // Polls for up to 200 rounds of 10 ms, about 2 s, until three videos plus one ad row make
        // 4 items.
        for (int wait = 0; videos.adapter.getItemCount() < 4 && wait < 200; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(4, videos.adapter.getItemCount());
        // View type 1 at position 1 is the ad row, placed after the newest video.
        assertEquals(1, videos.adapter.getItemViewType(1));
        // Names are listed in descending order, so position 0 holds c.mp4, as the extra checked
        // below confirms.
        FrameAdapter.FrameViewHolder newest = (FrameAdapter.FrameViewHolder) videos.recyclerView.findViewHolderForAdapterPosition(0);
        // The row's frame holds a colour placeholder, then the thumbnail.
        ImageView thumbnail = (ImageView) ((ViewGroup) newest.itemLayout.getChildAt(0)).getChildAt(1);
        // The thumbnail is set by a later load, so it is polled in the same way as the rows.
        for (int wait = 0; thumbnail.getDrawable() == null && wait < 200; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(thumbnail.getDrawable());

        newest.itemLayout.performClick();
        Intent save = shadowOf(videos).getNextStartedActivity();
        assertEquals(magiSaveActivityMediaEncoder.class.getName(), save.getComponent().getClassName());
        assertEquals(dir + "/c.mp4", save.getStringExtra("KEY_LINK_VIDEO"));
        magiSaveActivityMediaEncoder screen = Robolectric.buildActivity(magiSaveActivityMediaEncoder.class, save).setup().get();
        assertEquals(Uri.fromFile(new File(dir + "/c.mp4")).toString(), shadowOf(screen.videoView).getVideoURIString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void comingBackEmptiesTheListUntilTheFolderIsReadAgain() throws Exception {
        ViewFactory.deleteDirectory(new File(StoragePaths.getMusicMagicDir()));
        String dir = StoragePaths.getMusicMagicDir();
        // No frames or media info are registered here; this test checks only how many rows are
        // laid out.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(dir + "/" + name)) {
                out.write(name.getBytes("UTF-8"));
            }
        }
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<MEMyVideoActivity2> controller = Robolectric.buildActivity(MEMyVideoActivity2.class).setup();
        MEMyVideoActivity2 videos = controller.get();
        waitForRows(videos, 4);
        // getChildCount counts rows that are laid out, the ad row included, not only adapter
        // items.
        assertEquals(4, videos.recyclerView.getChildCount());

        // Back from a played video: while the folder is read again, no row of the old list is
        // left to tap.
        List<Runnable> reads = new ArrayList<>();
        // The AsyncTask executor now only collects each task into the list, so the read started on
        // resume waits until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run, the old rows are gone even though the new read has not run yet.
        assertEquals(0, videos.recyclerView.getChildCount());
        // The reads run on the test thread; their results reach the list through the main looper,
        // which waitForRows idles.
        reads.forEach(Runnable::run);
        waitForRows(videos, 4);
        assertEquals(4, videos.recyclerView.getChildCount());
    }

    /**
     * Returns quietly once its 2 s run out, so the assertion that follows reports the actual
     * count.
     */
    private static void waitForRows(MEMyVideoActivity2 videos, int rows) throws InterruptedException {
        for (int wait = 0; videos.adapter.getItemCount() < rows && wait < 200; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
