/*
 * Robolectric tests for the My Creation screen, run against a content server rule and a fake
 * MediaStore provider installed before each test. The saved helper writes a video into a folder
 * and registers it in the MediaStore with a title and date. The first test reaches the screen
 * through the main drawer and walks the four tabs. It checks that only the shown tab's list is
 * visible and holds that maker's one video. For the first three tabs, it checks that a row opens
 * the share screen and that delete removes the file. The other two tests check a video whose
 * duration can't be read and a file that can't be deleted.
 */
package com.cyvolio.android.mbit;

import static com.cyvolio.android.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.Lyrics.AppStorage;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * My Creation, opened from the main screen's drawer: a tab each for the videos the Mbit, Lyrics,
 * Magic Effect and Boo makers save, each row opening the share screen or deleting its video.
 */
@RunWith(RobolectricTestRunner.class)
public class MBITMagicMyCreationActivityTest {

    /**
     * As a JUnit class rule, the server is set up once for all tests of this class rather than per
     * test.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    private TestDevice.MediaStoreProvider media;

    @Before
    public void device() {
        TestDevice.prepare();
        // A new provider per test means each test sees only the videos it adds itself.
        media = TestDevice.MediaStoreProvider.install();
    }

    /** Makes a video in the folder and adds it to the MediaStore under the title. */
    private File saved(String folder, String name, String title, long dateTaken) throws Exception {
        File video = TestDevice.makeVideo(new File(folder, name), 1);
        media.addVideo(video, title, 1000, dateTaken);
        return video;
    }

    @Test
    public void eachTabListsItsMakersVideosWhichOpenShareOrAreDeleted() throws Exception {
        // The order of this array matches the tab, list and title arrays below, so index tab picks
        // the video that tab should show.
        File[] videos = {
                saved(MediaUtils.appFolder.getPath(), "video_2025_Jan_01_10_00_00.mp4", "Mbit video", 4),
                saved(AppStorage.lyricVideoDir, "song.mp4", "Lyrics video", 3),
                saved(StoragePaths.getMusicMagicDir(), "final.mp4", "Magic video", 2),
                saved(MediaUtils.videoFolder.getPath(), "boo.mp4", "Boo video", 1)};
        // Neither a crop leftover nor a video of another app is listed.
        saved(MediaUtils.appFolder.getPath() + "/.Crop", "leftover.mp4", "Leftover", 5);
        // A video under DCIM lies outside every folder the screen reads, so it has to stay
        // unlisted.
        saved(MediaUtils.externalRoot + "/DCIM", "camera.mp4", "Camera", 6);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer is opened first so its My Creation entry can take the click.
        main.findViewById(R.id.imgdrawer).performClick();
        main.findViewById(R.id.llMyCreation).performClick();
        // Robolectric records the started intent instead of launching it, so the screen is built
        // from that intent on the next lines.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MBITMagicMyCreationActivity.class.getName(), open.getComponent().getClassName());
        MBITMagicMyCreationActivity creation = Robolectric.buildActivity(MBITMagicMyCreationActivity.class, open).setup().get();

        int[] tabs = {R.id.txtMagical, R.id.txtLyrical, R.id.txtMagicalvideo, R.id.txtboo};
        int[] lists = {R.id.recyleViewMagical, R.id.recyleViewLyrical, R.id.recyleViewMagicalvideo, R.id.recyleViewBoo};
        String[] titles = {"Mbit video", "Lyrics video", "Magic video", "Boo video"};
        for (int tab = 0; tab < 4; tab++) {
            creation.findViewById(tabs[tab]).performClick();
            RecyclerView list = creation.findViewById(lists[tab]);
            // The list fills after the tab click, so the test polls until its single row is there.
            waitFor(() -> list.getChildCount() == 1);
            // Only the list of the tab just clicked is visible; the other three are GONE.
            for (int other = 0; other < 4; other++) {
                assertEquals(other == tab ? View.VISIBLE : View.GONE, creation.findViewById(lists[other]).getVisibility());
            }
            View row = list.getChildAt(0);
            assertEquals(titles[tab], ((TextView) row.findViewById(R.id.txtName)).getText().toString());
            // Index 3 is the Boo tab, the last one, so breaking here just skips the share and
            // delete steps for it.
            if (tab == 3) {
                break; // the Boo rows are VideoListAdapterTest's
            }

            row.findViewById(R.id.viewItems).performClick();
            Intent share = shadowOf(creation).getNextStartedActivity();
            assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
            // The share screen gets the video's file path as EXTRA_TEXT, along with
            // backFromGallery set to true.
            assertEquals(videos[tab].getPath(), share.getStringExtra(Intent.EXTRA_TEXT));
            assertTrue(share.getBooleanExtra("backFromGallery", false));

            // Delete only asks first; the row stays until the dialog's tv_delete is clicked.
            row.findViewById(R.id.imgdelete).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.findViewById(R.id.tv_delete).performClick();
            // Once confirmed, the row leaves the list, the file is removed, the dialog closes and
            // a toast reports success, as checked in turn.
            waitFor(() -> list.getChildCount() == 0);
            assertFalse(videos[tab].exists());
            assertFalse(ask.isShowing());
            assertEquals("Video Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aMagicVideoWhoseDurationCannotBeReadIsListedAtZero() throws Exception {
        File notAVideo = new File(StoragePaths.getMusicMagicDir(), "final.mp4");
        notAVideo.getParentFile().mkdirs();
        // The file has the .mp4 name the screen looks for, but holds plain text, so no duration
        // can be read from it.
        Files.write(notAVideo.toPath(), "not a video".getBytes());
        media.addVideo(notAVideo, "Magic video", 1000, 1);

        MBITMagicMyCreationActivity creation = Robolectric.buildActivity(MBITMagicMyCreationActivity.class).setup().get();
        creation.findViewById(R.id.txtMagicalvideo).performClick();
        RecyclerView list = creation.findViewById(R.id.recyleViewMagicalvideo);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Magic video", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // The row is still listed, and its unreadable duration shows as 0:00.
        assertEquals("0:00", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
    }

    @Test
    public void aVideoThatCannotBeDeletedStaysListed() throws Exception {
        File video = saved(AppStorage.lyricVideoDir, "song.mp4", "Lyrics video", 3);
        MBITMagicMyCreationActivity creation = Robolectric.buildActivity(MBITMagicMyCreationActivity.class).setup().get();
        creation.findViewById(R.id.txtLyrical).performClick();
        RecyclerView list = creation.findViewById(R.id.recyleViewLyrical);
        waitFor(() -> list.getChildCount() == 1);

        // The confirm dialog is opened before the file is swapped, so the row was built for a real
        // video.
        list.getChildAt(0).findViewById(R.id.imgdelete).performClick();
        // A folder with something in it now stands at the video's path, so it cannot be deleted.
        assertTrue(video.delete() && new File(video, "part").mkdirs());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Nothing is expected to change, so the looper runs for a fixed second rather than polling
        // for a change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(video.exists());
        assertEquals(1, list.getChildCount());
        // The success toast must not be the latest one shown.
        assertNotEquals("Video Deleted Successfully.", ShadowToast.getTextOfLatestToast());
    }
}
