/*
 * Tests the Boo tab of My Creation. Videos are written into MediaUtils.videoFolder with ffmpeg and
 * registered in a fake media store. The activity is then built with no extras, the way the drawer
 * opens it, and the Boo tab's rows are checked for order, name and duration. A row tap must start
 * the share screen marked as coming from the gallery. Delete must ask first, then remove the file
 * and its row and report it. A video that cannot be deleted must stay listed and on disk.
 */
package com.cyvolio.android.Boo;

import static com.cyvolio.android.Boo.BooTestSupport.waitUntil;
import static com.cyvolio.android.TestDevice.ffmpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;
import com.cyvolio.android.mbit.MBITMagicMyCreationActivity;
import com.cyvolio.android.mbit.MBITMagicShareActivity;
import com.cyvolio.android.mbit.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The Boo videos of My Creation.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    @Before
    public void prepareDevice() {
        BooTestSupport.prepareDevice();
    }

    /**
     * Reads a row's text view by id for the name and duration checks.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheBooVideosOpenTheShareScreenAndDeleteAfterAsking() throws Exception {
        TestDevice.MediaStoreProvider media = TestDevice.MediaStoreProvider.install();
        MediaUtils.videoFolder.mkdirs();
        File older = new File(MediaUtils.videoFolder, "video_2025_Mar_01_10_00_00.mp4");
        File newer = new File(MediaUtils.videoFolder, "video_2025_Mar_02_10_00_00.mp4");
        for (File video : new File[] {older, newer}) {
            // One-second 64 by 64 red clips in yuv420p give each entry a real video file.
            ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", video.getPath());
        }
        // The two numbers after the title are a duration in milliseconds and a timestamp; the
        // newer entry's 65000 ms is shown as 01:05.
        media.addVideo(older, "video_2025_Mar_01_10_00_00", 1000, 1740823200000L);
        media.addVideo(newer, "video_2025_Mar_02_10_00_00", 65000, 1740909600000L);

        // The main screen's drawer opens My Creation with no extras.
        MBITMagicMyCreationActivity creations = Robolectric.buildActivity(MBITMagicMyCreationActivity.class).setup().get();
        // Tapping the Boo tab loads the list in the background, hence the wait for two rows.
        creations.findViewById(R.id.txtboo).performClick();
        RecyclerView rows = creations.findViewById(R.id.recyleViewBoo);
        waitUntil(() -> rows.getChildCount() == 2);

        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The entry with the later timestamp comes first, so rows are ordered newest first.
        assertEquals("video_2025_Mar_02_10_00_00", text(first, R.id.txtName));
        assertEquals("01:05", text(first, R.id.txtDuration));
        assertEquals("video_2025_Mar_01_10_00_00", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.txtName));

        first.findViewById(R.id.viewItems).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getPath(), share.getStringExtra(Intent.EXTRA_TEXT));
        // backFromGallery is true here, unlike the false the maker sends after an encode.
        assertTrue(share.getBooleanExtra("backFromGallery", false));

        first.findViewById(R.id.imgdelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Confirming through the dialog's tv_delete view deletes the file, and the list then
        // shrinks to one row.
        ask.findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> rows.getChildCount() == 1);

        assertFalse(ask.isShowing());
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals("Video Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        // The remaining row is the older video, now at position 0.
        assertEquals("video_2025_Mar_01_10_00_00", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.txtName));
    }

    /** A video that cannot be deleted stays listed and on the device, and the user is told. */
    @Test
    public void aVideoThatCannotBeDeletedStaysInTheList() throws Exception {
        TestDevice.MediaStoreProvider media = TestDevice.MediaStoreProvider.install();
        // A folder with a file in it sits where the video is, so deleting it fails.
        File stuck = new File(MediaUtils.videoFolder, "video_2025_Mar_03_10_00_00.mp4");
        new File(stuck, "part").mkdirs();
        // The store still lists the path as a video, so it shows up as a row.
        media.addVideo(stuck, "video_2025_Mar_03_10_00_00", 1000, 1740996000000L);

        MBITMagicMyCreationActivity creations = Robolectric.buildActivity(MBITMagicMyCreationActivity.class).setup().get();
        creations.findViewById(R.id.txtboo).performClick();
        RecyclerView rows = creations.findViewById(R.id.recyleViewBoo);
        waitUntil(() -> rows.getChildCount() == 1);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgdelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_delete).performClick();
        // Gives the delete attempt time to finish before checking that the file and the row
        // remain.
        BooTestSupport.runFor(200);

        assertTrue(stuck.exists());
        assertEquals(1, rows.getChildCount());
        assertEquals("Unable to delete video.", ShadowToast.getTextOfLatestToast());
    }
}
