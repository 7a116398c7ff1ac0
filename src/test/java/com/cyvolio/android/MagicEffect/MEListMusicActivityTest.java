package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.cyvolio.android.MagicEffect.lib.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The music trim: the song picked on the trim screen is cut from its start point for the
 * effect's length into an AAC file that goes back to the effect screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MEListMusicActivityTest {

    @Test
    public void trimCutsTheEffectLengthFromTheStartPoint() throws Exception {
        // 2 s of silence, then a tone.
        StoragePaths.createFolders();
        String song = StoragePaths.getOnlineMusicPath("song.mp3");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "aevalsrc=if(lt(t\\,2)\\,0\\,sin(2*PI*440*t)):d=10", song);
        MEListMusicActivity activity = Robolectric.buildActivity(MEListMusicActivity.class).setup().get();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(song)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        AppState.segmentLength = 3000;

        Intent picked = new Intent();
        picked.putExtra("link_music", song);
        picked.putExtra("name_music", "song.mp3");
        picked.putExtra("start_trim", 2000);
        activity.onActivityResult(16, Activity.RESULT_OK, picked);
        for (int wait = 0; !activity.isFinishing() && wait < 300; ++wait) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("song.mp3", result.getStringExtra("name_music"));
        String trimmed = result.getStringExtra("new_music");
        assertTrue(trimmed, trimmed.startsWith(StoragePaths.getMusicTrimTempDir()));
        String probe = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_name", trimmed);
        assertTrue(probe, probe.contains("codec_name=aac"));
        assertEquals(3.0, Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1")), 0.2);
        // The cut starts on the tone, not on the silence before it.
        String volume = run("ffmpeg", "-v", "info", "-t", "0.5", "-i", trimmed, "-af", "volumedetect", "-f", "null", "-");
        assertTrue(volume, Double.parseDouble(volume.replaceAll("(?s).*max_volume: (-?[0-9.]+) dB.*", "$1")) > -20);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
