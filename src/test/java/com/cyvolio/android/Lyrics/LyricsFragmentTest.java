/*
 * Tests the song rows of a Lyrics category, and their download task, against the content server of
 * ContentServerRule. The first test removes any earlier copy of a song and opens the tab through
 * LyricsCategoryFragmentTest's helpers. It then downloads the first song and compares its bytes
 * with the server's file. Next it plays the song through a shadowed MediaPlayer and uses it, which
 * opens the image picker and fills PlayerState and LyricsHolder. The second test points
 * PlayerState.Domain at a local server that answers every request with 500 and counts the
 * requests. The third runs a DownloadTask directly and checks that a failed download leaves no
 * target file.
 */
package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.android.ContentServerRule;
import com.sun.net.httpserver.HttpServer;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.cyvolio.android.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The songs of a Lyrics tab category: download, play, use.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    /**
     * Polls the condition for up to 10 s, idling the main looper between 10 ms sleeps, then
     * asserts it, so a timeout fails the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aSongDownloadsWithItsPercentagePlaysAndOpensThePicker() throws Exception {
        File song = new File(AppStorage.lyricsVideoDir + "/mp3/evening_glow.mp3");
        // Deleted first so the row starts in its not-downloaded state, which the visible
        // arrowimage then confirms.
        song.delete();
        View tab = LyricsCategoryFragmentTest.openLyricsTab();
        LyricsCategoryFragmentTest.await(List.of("Evening Glow", "Paper Boats"), () -> LyricsCategoryFragmentTest.songs(tab));
        ListView list = tab.findViewById(R.id.listview);
        // songs() reads only the adapter, so the ListView must also have laid out both rows before
        // they are touched.
        await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.arrowimage).getVisibility());

        // For a song not yet on disk, the arrow starts the download. The percentage text reaching
        // "100%" and the use button becoming visible mark its end.
        row.findViewById(R.id.arrow).performClick();
        await(() -> ((TextView) row.findViewById(R.id.tv_percentage)).getText().toString().equals("100%"));
        await(() -> list.getChildAt(0).findViewById(R.id.use).getVisibility() == View.VISIBLE);
        // The downloaded file must equal the server's source file byte for byte; the source is
        // read from the stubs/content tree, relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/lyrics/audio/evening_glow.mp3")), Files.readAllBytes(song.toPath()));

        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the MediaPlayer the app creates, so its playing state can be read after the
        // clicks.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // Registers media info, 3000 ms long, for the data source the app will set: the downloaded
        // file's Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tab.getContext(), Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        list.getChildAt(0).findViewById(R.id.iv_play).performClick();
        assertTrue(player[0].isPlaying());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_pause).getVisibility());

        // Once the song is downloaded, the same arrow uses it. This stops playback, starts the
        // image picker, and stores the path, name and lyrics in the statics checked below.
        list.getChildAt(0).findViewById(R.id.arrow).performClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LYRCMagicImagePickerActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(player[0].isPlaying());
        assertEquals(song.getAbsolutePath(), PlayerState.returorder);
        assertEquals("Evening Glow", PlayerState.songName);
        assertTrue(LyricsHolder.lyrics.startsWith("The evening glow is on your face"));
    }

    @Test
    public void aServerErrorIsRetriedOnceNotWithoutEnd() throws Exception {
        LyricsCategoryFragment lyrics = LyricsCategoryFragmentTest.openLyricsFragment();
        View tab = (View) lyrics.tabLayout.getParent();
        LyricsCategoryFragmentTest.await(List.of("Evening Glow", "Paper Boats"), () -> LyricsCategoryFragmentTest.songs(tab));
        AtomicInteger requests = new AtomicInteger();
        // Port 0 asks for a free loopback port. Every request is counted and answered with 500 and
        // no body (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Saved so the finally block can restore the domain for later tests in the same JVM.
        String domain = PlayerState.Domain;
        PlayerState.Domain = "http://127.0.0.1:" + failing.getAddress().getPort();
        try {
            // Reloads the current category's songs against the failing domain.
            lyrics.fragments.get(lyrics.currentTab).loadSongs();
            // Idles for a fixed 1.5 s so any further retries have time to arrive. Exactly two
            // requests means one attempt and one retry.
            long settled = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > settled);
            assertEquals(2, requests.get());
        } finally {
            PlayerState.Domain = domain;
            failing.stop(0);
        }
    }

    @Test
    public void aFailedDownloadLeavesNoFile() throws Exception {
        // 3000 random bytes from a fixed seed give the same file on every run.
        byte[] song = new byte[3000];
        new Random(1).nextBytes(song);
        File source = folder.newFile("song.mp3");
        Files.write(source.toPath(), song);
        File target = new File(folder.newFolder("mp3"), "song.mp3");
        Boolean[] result = new Boolean[1];
        // A listed size of 0 fails the download once the file has been opened.
        LyricsFragment.DownloadTask task = new LyricsFragment.DownloadTask(new TextView(RuntimeEnvironment.getApplication()),
                source.toURI().toString(), 0, target.getPath(), (ok, path, url) -> result[0] = ok);

        // The background stage and then the post-execute stage are called directly on the test
        // thread, in that order, with null passed as the result.
        task.doInBackground();
        task.onPostExecute(null);

        // The callback reports failure, and the partial target file has been removed.
        assertFalse(result[0]);
        assertFalse(target.exists());
    }
}
