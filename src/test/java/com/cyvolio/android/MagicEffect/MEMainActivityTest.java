package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.cyvolio.android.MagicEffect.lib.CropRect;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The effect screen: infor.txt and data&lt;i&gt;.txt of an effect on disk are read into AppState,
 * and the preview build chain cuts the template to the effect's length and muxes in its sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MEMainActivityTest {

    @Test
    public void effectFilesAreReadAndThePreviewIsBuiltAtTheEffectLength() throws Exception {
        String effectDir = StoragePaths.getSourceEffectSubdir("fx");
        new File(effectDir + "/data").mkdirs();
        write(effectDir + "/infor.txt", "number_image 2\nsize_image_1 40x40\nsize_image_2 30x60\n"
                + "size_video 160x120\ndur_video 1500\nnumber_key_frame 45\n");
        write(effectDir + "/data1.txt", "0 80 60 50 0\n1 82 61 52 5\n");
        write(effectDir + "/data2.txt", "0 40 30 25 90 80\n");
        ffmpeg("-f", "lavfi", "-i", "sine=d=2", "-c:a", "aac", effectDir + "/data/sound.aac");
        new File(StoragePaths.getVideoExDir()).mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=160x120:r=30:d=3", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", StoragePaths.getVideoTemplatePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MEMainActivity.class);
        intent.putExtra("source_link", "fx");
        intent.putExtra("name", "Fx");
        intent.putExtra("music", "Fx song");
        MEMainActivity activity = Robolectric.buildActivity(MEMainActivity.class, intent).setup().get();
        for (int wait = 0; AppState.objects.size() < 2 && wait < 200; ++wait) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppState.scrollX);
        assertEquals(160, AppState.frameIndex);
        assertEquals(120, AppState.frameCount);
        assertEquals(1500, AppState.segmentLength);
        assertEquals(45, AppState.currentPosition);
        assertEquals(2, AppState.bitmaps.size());
        CropRect second = AppState.objects.get(0).get(1);
        assertEquals(82f, second.left, 0f);
        assertEquals(61f, second.top, 0f);
        assertEquals(52f, second.width, 0f);
        assertEquals(5f, second.height, 0f);
        assertEquals(-1f, second.alpha, 0f);
        assertEquals(80f, AppState.objects.get(1).get(0).alpha, 0f);

        activity.onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 120);
        for (int wait = 0; activity.outputLink == null && wait < 400; ++wait) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertNotNull(activity.outputLink);
        String probe = ffprobe(activity.outputLink);
        assertTrue(probe, probe.contains("codec_type=audio"));
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(1.5, seconds, 0.2);
    }

    private static void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static void ffmpeg(String... arguments) throws Exception {
        ArrayList<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-y");
        command.add("-v");
        command.add("error");
        for (String argument : arguments) {
            command.add(argument);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    private static String ffprobe(String path) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type", path).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        process.waitFor();
        return out;
    }
}
