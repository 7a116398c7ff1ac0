package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.android.R;
import com.cyvolio.android.mbit.MBITMagicShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LYRCMagicSaveActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String probe(File video) throws Exception {
        Process ffprobe = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", video.getAbsolutePath()).redirectErrorStream(true).start();
        String streams = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(streams, 0, ffprobe.waitFor());
        return streams;
    }

    /**
     * Opens the save screen from the video editor's Next, with the extra it gives, and names the
     * video.
     */
    private static ActivityController<LYRCMagicSaveActivity> saveAs(String name) {
        AnimationClock.reset();
        ActivityController<LYRCMagicSaveActivity> save = Robolectric.buildActivity(LYRCMagicSaveActivity.class,
                new Intent().putExtra("audiofile", PlayerState.audioPath)).setup();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.editText)).setText(name);
        nameDialog.findViewById(R.id.llDone).performClick();
        return save;
    }

    /**
     * The video's colour near the top middle at the time, rounded to full channels.
     */
    private static int colourAt(File video, int seconds) throws Exception {
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i",
                video.getAbsolutePath(), "-frames:v", "1", "-vf", "format=rgb24,crop=1:1:360:100", "-f", "rawvideo", "-")
                .start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        assertEquals(0, ffmpeg.waitFor());
        return Color.rgb((rgb[0] & 0xff) / 128 * 255, (rgb[1] & 0xff) / 128 * 255, (rgb[2] & 0xff) / 128 * 255);
    }

    @Test
    public void renderedFramesAreEncodedWithTheSongAndTheVideoOpensForSharing() throws Exception {
        LyricsMedia.chooseSongAndPages(folder.getRoot());
        LYRCMagicVideoEditActivity.themeIndex = 0;
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<LYRCMagicSaveActivity> save = saveAs("my lyrics");
        // Eight pages of 5 s each are captured, then the service is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));

        assertTrue(new File(AppStorage.tempImagesDir, "Image-500.jpg").exists());
        assertEquals("(100%)", ((TextView) save.get().findViewById(R.id.tv_effects)).getText().toString());
        Intent encode = shadowOf(app).getNextStartedService();
        assertEquals(LYRCMagicBackgroundService.class.getName(), encode.getComponent().getClassName());
        LYRCMagicBackgroundService service = Robolectric.buildService(LYRCMagicBackgroundService.class, encode)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Video Rendering (2/2)", notification.extras.getString(Notification.EXTRA_TITLE));

        // The encoder's progress shows in the service's one notification until the video is done.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        int notified = 0;
        Intent share = null;
        for (int i = 0; i < 1200 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Notification progress = shadowOf(service).getLastForegroundNotification();
            if (progress != null) {
                notified = Math.max(notified, progress.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            assertNull(shadowOf(notifications).getNotification(500));
            share = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(notified > 50);
        // Its last progress, shown until the finished encode removes it.
        assertEquals(100, service.notificationBuilder.build().extras.getInt(Notification.EXTRA_PROGRESS));
        assertNotNull(share);
        assertEquals(MBITMagicShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(AppStorage.lyricVideoDir, "my lyrics.mp4");
        assertEquals(video.getAbsolutePath(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("video,720,1280\naudio", probe(video));
        // The first page is red, the second green: the 40 s capture fills the 30 s video.
        assertEquals(Color.RED, colourAt(video, 3));
        assertEquals(Color.GREEN, colourAt(video, 6));
        assertEquals("100%", ((TextView) save.get().findViewById(R.id.tv_randder)).getText().toString());
        assertEquals(10000, ((ProgressBar) save.get().findViewById(R.id.progressBar1)).getProgress());
    }

    @Test
    public void anEncodeServiceRestartedWithoutItsIntentStopsItself() {
        // The system restarts a killed sticky service with a null intent.
        LYRCMagicBackgroundService service = Robolectric.buildService(LYRCMagicBackgroundService.class).create().get();
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
        // The next save screen still captures its pages.
        assertFalse(LYRCMagicSaveActivity.legacyMode);
    }

    @Test
    public void aConfettiThemeCapturesEachPageOnceUnderItsConfetti() throws Exception {
        LyricsMedia.chooseSongAndPages(folder.getRoot());
        // Theme 6 as the video editor leaves it, with its confetti shape.
        LYRCMagicVideoEditActivity.themeIndex = 6;
        NowPlaying.currentBitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.like);
        // The confetti never stop: they get a frame at each step of the looper's clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<LYRCMagicSaveActivity> controller = saveAs("party");
        LYRCMagicSaveActivity save = controller.get();
        for (int step = 0; step < 5200 / 45; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
        }

        // Two of the eight pages (5 s each) are shown so far.
        assertEquals("(25%)", ((TextView) save.findViewById(R.id.tv_effects)).getText().toString());
        assertEquals(1, ((ViewGroup) save.findViewById(R.id.animation_lv)).getChildCount());

        // Leaving the screen and coming back shows the confetti once still.
        controller.pause().stop().restart().start().resume();
        for (int step = 0; step < 1000 / 45; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45));
        }
        assertEquals(1, ((ViewGroup) save.findViewById(R.id.animation_lv)).getChildCount());
    }
}
