/*
 * Tests for the share screen, each run under Robolectric against a video written into
 * MediaUtils.appFolder before the test. shareIntent builds the launch intent that the screen
 * reads: the video's path and the backFromGallery flag. assertSharesTheVideo opens up a started
 * chooser to check the SEND intent inside it. One test covers playback, the MediaStore entry and
 * each share button. The other covers how the back button behaves for each value of the flag.
 */
package com.cyvolio.android.mbit;

import static com.cyvolio.android.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvolio.android.MainActivity;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The share screen the maker opens with its new video, and My Creation with a saved one: it plays
 * the video, sends it through the FileProvider to the named apps or the chooser, and goes back as
 * its caller wants.
 */
@RunWith(RobolectricTestRunner.class)
public class MBITMagicShareActivityTest {

    /**
     * Written again before each test, so each test gets its own file at the same path.
     */
    private File video;

    @Before
    public void device() throws Exception {
        // The device is prepared before the MediaStore provider is installed and the video is
        // made, so both of those steps act on the prepared device.
        TestDevice.prepare();
        TestDevice.MediaStoreProvider.install();
        video = TestDevice.makeVideo(new File(MediaUtils.appFolder, "video_2025_Jan_01_10_00_00.mp4"), 2);
    }

    /** The intent the maker's encode ends with, or My Creation's row tap when fromGallery. */
    private Intent shareIntent(boolean fromGallery) {
        // The path travels in EXTRA_TEXT as a plain string rather than a Uri. backFromGallery
        // false stands for the maker's launch and true for My Creation's, and the back-button test
        // relies on that difference.
        return new Intent(MBITMagicMyApplication.getInstance(), MBITMagicShareActivity.class)
                .putExtra(Intent.EXTRA_TEXT, video.getPath())
                .putExtra("backFromGallery", fromGallery)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Asserts that the intent is the chooser for the video, narrowed to the package if one is given. */
    private void assertSharesTheVideo(Intent chooser, String type, String packageName) {
        // A share button starts a chooser, not the SEND intent itself, so the SEND intent is read
        // back out of EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // A null packageName means the SEND intent is left open to any app, as the share-all
        // button does.
        assertEquals(packageName, send.getPackage());
        // The expected Uri joins the FileProvider authority, the "external" root and the app's
        // folder name, then the file name. For the video made in setup it ends in
        // /com.cyvolio.android/video_2025_Jan_01_10_00_00.mp4.
        assertEquals(Uri.parse("content://com.cyvolio.android.fileprovider/external/com.cyvolio.android/" + video.getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playsTheVideoAndSendsItToTheNamedAppsOrTheChooser() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test has its shadow collected here, so the one the
        // screen plays can be inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MBITMagicShareActivity share = Robolectric.buildActivity(MBITMagicShareActivity.class, shareIntent(false)).setup().get();
        // Waits until the screen's player reports currentState 2 before the shadow is checked.
        waitFor(() -> share.videoPlayer.currentState == 2);
        // The most recently created player is taken as the screen's own.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(video.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The screen is expected to have entered the video in MediaStore, so the first row's DATA
        // column must hold the video's path.
        try (Cursor row = share.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(video.getPath(), row.getString(0));
        }

        // Bare package entries are enough for the WhatsApp and Instagram buttons to find their
        // apps. Facebook is left uninstalled on purpose, so its button shows a toast instead.
        shadowOf(share.getPackageManager()).installPackage(packageInfo("com.whatsapp"));
        shadowOf(share.getPackageManager()).installPackage(packageInfo("com.instagram.android"));
        share.findViewById(R.id.imgWhatsappmagic).performClick();
        assertSharesTheVideo(shadowOf(share).getNextStartedActivity(), "*/*", "com.whatsapp");
        share.findViewById(R.id.imgInstamagic).performClick();
        assertSharesTheVideo(shadowOf(share).getNextStartedActivity(), "video/mp4", "com.instagram.android");
        share.findViewById(R.id.imgShareAllmagic).performClick();
        assertSharesTheVideo(shadowOf(share).getNextStartedActivity(), "video/mp4", null);
        share.findViewById(R.id.imgFbmagic).performClick();
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());
        // The Facebook tap must start nothing at all, not even a chooser.
        assertNull(shadowOf(share).getNextStartedActivity());
        share.findViewById(R.id.imgSharemagic).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheMainScreenAfterTheMakerAndReturnsToMyCreation() throws Exception {
        // After the maker, back starts the main screen but leaves the share screen open.
        MBITMagicShareActivity afterMaker = Robolectric.buildActivity(MBITMagicShareActivity.class, shareIntent(false)).setup().get();
        afterMaker.findViewById(R.id.imgBack).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(afterMaker).getNextStartedActivity().getComponent().getClassName());
        assertFalse(afterMaker.isFinishing());

        // Opened from My Creation, back only finishes the share screen and starts no activity.
        MBITMagicShareActivity fromGallery = Robolectric.buildActivity(MBITMagicShareActivity.class, shareIntent(true)).setup().get();
        fromGallery.findViewById(R.id.imgBack).performClick();
        assertTrue(fromGallery.isFinishing());
        assertNull(shadowOf(fromGallery).getNextStartedActivity());
    }

    /**
     * A PackageInfo that holds only a package name is enough for installPackage to make the app
     * look installed.
     */
    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
