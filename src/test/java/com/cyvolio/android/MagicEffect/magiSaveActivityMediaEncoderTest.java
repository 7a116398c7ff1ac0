package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvolio.android.MagicEffect.lib.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The save screen's intro chain: the made video and the intro are remuxed to MPEG-TS and joined
 * into final.mp4, which replaces the made video on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class magiSaveActivityMediaEncoderTest {

    @Test
    public void madeVideoAndIntroAreJoinedIntoTheFinalVideo() throws Exception {
        StoragePaths.createFolders();
        String made = StoragePaths.newMusicMagicFile("tempvideo.mp4");
        String intro = StoragePaths.getSourceEffectDir() + "/intro_h.mp4";
        String out = StoragePaths.newMusicMagicFile("final.mp4");
        video(made, "red", 2);
        video(intro, "blue", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), magiSaveActivityMediaEncoder.class);
        intent.putExtra("KEY_LINK_VIDEO", made);
        magiSaveActivityMediaEncoder activity = Robolectric.buildActivity(magiSaveActivityMediaEncoder.class, intent).setup().get();

        activity.concatVideos(made, intro, out);
        for (int wait = 0; !out.equals(activity.videoPath) && wait < 400; ++wait) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }

        assertEquals(out, activity.videoPath);
        assertTrue(activity.encodeSucceeded);
        assertFalse(new File(made).exists());
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out);
        assertEquals(3.0, Double.parseDouble(duration.trim()), 0.3);
    }

    private static void video(String path, String color, int seconds) throws Exception {
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=" + color + ":s=160x120:r=30:d=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", path);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
