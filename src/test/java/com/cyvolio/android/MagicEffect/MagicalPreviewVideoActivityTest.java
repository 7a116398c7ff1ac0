/*
 * Exercises the effect download flow against a local HTTP server, which ContentServerRule runs
 * once for the whole class. Each screen does its download and unpacking off the main thread, so
 * the tests call idleWhile until a progress view hides or an activity finishes. Intents are passed
 * from screen to screen by hand: from the preview to MEMainActivity, which asks MEDownloadActivity
 * for a result, and that result is fed back with receiveResult. The third test leaves the screens
 * out and points DownloadTask at a JDK HttpServer of its own that sends no body length.
 */
package com.cyvolio.android.MagicEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The effect preview screen downloads the effect's preview pack from the server, unpacks it and
 * plays its video; "use" opens the effect screen with the effect's extras, which has the effect
 * pack downloaded with its progress and unpacked, then reads it. A pack on disk is not downloaded
 * again, and with no ad the effect screen stays open. A pack sent without a length shows no
 * negative percentage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicalPreviewVideoActivityTest {

    /**
     * A ClassRule starts the server once, before the first test, and stops it after the last one.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Test
    public void previewPackIsDownloadedAndUseDownloadsTheEffectOnce() throws Exception {
        // "sparkle" is one of the content stand-in's effects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicalPreviewVideoActivity.class);
        // These are the extra keys the effect grid sends; the use button forwards the first four
        // unchanged.
        intent.putExtra("source_link", "sparkle");
        intent.putExtra("icon_link", "thumb.jpg");
        intent.putExtra("name", "Sparkle");
        intent.putExtra("music", "Sparkle song");
        intent.putExtra("download", "12");
        intent.putExtra("like", "3");
        MagicalPreviewVideoActivity activity = Robolectric.buildActivity(MagicalPreviewVideoActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.previewProgress);
        // The progress view hides once the preview pack has been fetched and unpacked, or once the
        // fetch has failed.
        idleWhile(() -> progress.getVisibility() == View.VISIBLE);

        String video = StoragePaths.getSourceVideoExDir("sparkle") + "/video.mp4";
        // The preview video is unpacked into the effect's video folder, and the downloaded .ip
        // archive is deleted afterwards.
        assertTrue(new File(video).length() > 0);
        assertFalse(new File(StoragePaths.getSourceEffectDir() + "/sparkle.ip").exists());
        assertEquals(video, shadowOf((VideoView) activity.findViewById(R.id.previewVideo)).getVideoPath());

        activity.findViewById(R.id.previewUse).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MEMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sparkle", next.getStringExtra("source_link"));
        assertEquals("thumb.jpg", next.getStringExtra("icon_link"));
        assertEquals("Sparkle", next.getStringExtra("name"));
        assertEquals("Sparkle song", next.getStringExtra("music"));

        // With no effect pack on disk yet, setup asks MEDownloadActivity for a result.
        MEMainActivity effect = Robolectric.buildActivity(MEMainActivity.class, next).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(effect).getNextStartedActivityForResult();
        assertEquals(MEDownloadActivity.class.getName(), asked.intent.getComponent().getClassName());
        MEDownloadActivity download = Robolectric.buildActivity(MEDownloadActivity.class, asked.intent).setup().get();
        // The download screen finishes itself when the pack has been fetched and unpacked.
        idleWhile(() -> !download.isFinishing());
        // The status text ends at "unzip..99%", the last text set during unpacking.
        assertEquals("unzip..99%", download.progressText.getText().toString());
        String effectDir = StoragePaths.getSourceEffectSubdir("sparkle");
        assertTrue(new File(effectDir + "/data/sound.aac").length() > 0);
        assertFalse(new File(StoragePaths.getSourceEffectDir() + "/sparkle.ip").exists());
        // Robolectric does not pass a result between activities built separately, so the
        // download's code and data are handed to the effect screen here.
        shadowOf(effect).receiveResult(asked.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        // The pack is read on a thread of its own, so this loop only sleeps, for up to 200 rounds
        // of 50 ms, until AppState holds two lists.
        for (int wait = 0; AppState.objects.size() < 2 && wait < 200; ++wait) {
            Thread.sleep(50);
        }
        assertEquals(2, AppState.scrollX);
        // scrollX of 2 and the 120 placements in the first list are read from the served pack.
        assertEquals(120, AppState.objects.get(0).size());

        // The pack is on disk now; without an ad the screen waits for the user.
        while (shadowOf(effect).getNextStartedActivity() != null) {
            continue;
        }
        // The same intent is used again; the pack is now on disk, so no download is asked for.
        MEMainActivity again = Robolectric.buildActivity(MEMainActivity.class, next).setup().get();
        // Five seconds of fake time lets every delayed step run; none of them may start another
        // screen or finish this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    /**
     * An effect the server does not have: the preview says it cannot connect, and the effect
     * screen's download says so too and closes both screens, leaving no pack behind.
     */
    @Test
    public void aMissingPackIsToldAndClosesTheEffect() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicalPreviewVideoActivity.class);
        // "gone" is an effect the server does not serve, so both downloads fail.
        intent.putExtra("source_link", "gone");
        intent.putExtra("icon_link", "thumb.jpg");
        MagicalPreviewVideoActivity preview = Robolectric.buildActivity(MagicalPreviewVideoActivity.class, intent).setup().get();
        View progress = preview.findViewById(R.id.previewProgress);
        idleWhile(() -> progress.getVisibility() == View.VISIBLE);
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.previewUse).performClick();
        MEMainActivity effect = Robolectric.buildActivity(MEMainActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(effect).getNextStartedActivityForResult();
        // Clears the preview's toast, so the next check sees only the toast from the download
        // screen.
        ShadowToast.reset();
        MEDownloadActivity download = Robolectric.buildActivity(MEDownloadActivity.class, asked.intent).setup().get();
        idleWhile(() -> !download.isFinishing());
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        shadowOf(effect).receiveResult(asked.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        // The failed result the download returns is what closes the effect screen.
        assertTrue(effect.isFinishing());
        // A failed download leaves no .ip file in the effect folder.
        assertFalse(new File(StoragePaths.getSourceEffectDir() + "/gone.ip").exists());
    }

    /**
     * A server that sends the pack chunked, with no length: the download shows no negative
     * percentage, and the pack is unpacked.
     */
    @Test
    public void aPackSentWithoutALengthIsDownloadedWithoutNegativePercentages() throws Exception {
        // The pack is read from the stubs folder, with its path resolved against the working
        // directory.
        byte[] pack = Files.readAllBytes(Paths.get("stubs/content/Magi/sparkle/sparkle.ip"));
        // Port 0 lets the system choose a free loopback port, which is read back below for the
        // URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send a chunked body with no Content-Length, so
            // getContentLength on the client side returns -1.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(pack);
            }
        });
        chunked.start();
        try {
            // A plain Activity acts as the host; DownloadTask finishes it with RESULT_OK when
            // unpacking succeeds.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> shown = new ArrayList<>();
            TextView status = new TextView(screen);
            // Records every text set on the status view, so a percentage shown during the download
            // would appear in the list.
            status.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
                public void onTextChanged(CharSequence text, int start, int before, int count) {}
                public void afterTextChanged(Editable text) {
                    shown.add(text.toString());
                }
            });
            new app.effect.support.DownloadTask(screen, new ProgressBar(screen), status,
                    "http://127.0.0.1:" + chunked.getAddress().getPort() + "/sparkle.ip", "sparkle").execute();
            idleWhile(() -> !screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // With the length unknown, no download percentages are shown, only the unzip message.
            assertEquals(Collections.singletonList("unzip..99%"), shown);
            assertTrue(new File(StoragePaths.getSourceEffectSubdir("sparkle") + "/data/sound.aac").length() > 0);
        } finally {
            // stop(0) closes the server without waiting for exchanges still in progress.
            chunked.stop(0);
        }
    }

    /** Runs the main looper along with the app's threads while the condition holds, 10 s at most. */
    private static void idleWhile(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms cap the wait at 10 s; the sleeps give background threads time to run
        // between looper idles.
        for (int wait = 0; condition.getAsBoolean() && wait < 200; ++wait) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
