/*
 * Drives the music picker from start to end under Robolectric with real ffmpeg files. An effect
 * with a 3000 ms length is written to disk and its preview is built. Songs are registered in a
 * fake MediaStore and in the metadata retriever's shadow, and then the list, download, trim and
 * return steps are driven by clicks and touches. Background work is waited out with waitUntil,
 * which idles the main looper and sleeps in turns. Audio results are checked with ffprobe and
 * ffmpeg's volumedetect.
 */
package com.cyvolio.android.MagicEffect;

import static com.cyvolio.android.TestDevice.ffmpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.android.ContentServerRule;
import com.cyvolio.android.MagicEffect.lib.StoragePaths;
import com.cyvolio.android.R;
import com.cyvolio.android.TestDevice;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.effect.support.RangeSeekbar;

/**
 * The music job: from the effect screen's "Replace music", the list shows the device's songs and
 * the served ones; a served song downloads once and previews; "use" opens the trim screen, whose
 * chosen window is cut with ffmpeg and goes back through the list to the effect screen, which
 * rebuilds its preview with it. A song shorter than the effect is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MEListMusicActivityTest {

    /**
     * The served songs come from this rule, which is started once for the class; the downloaded
     * file is later compared with its stub file.
     */
    @ClassRule
    public static final ContentServerRule server = new ContentServerRule();

    @Test
    public void songsAreListedDownloadedTrimmedAndRebuildTheEffectPreview() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player reports a 2000 ms duration and no preparation delay. Each new player's
        // shadow is recorded so that lastStarted can inspect the latest one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A 3 s effect on disk, its preview built with its own sound.
        String effectDir = StoragePaths.getSourceEffectSubdir("fx");
        new File(effectDir + "/data").mkdirs();
        // The effect has one image slot, a 160x120 video and a 3000 ms length, while its sound and
        // the template video are both 4 s long, longer than the effect.
        write(effectDir + "/infor.txt", "number_image 1\nsize_image_1 40x40\nsize_video 160x120\n"
                + "dur_video 3000\nnumber_key_frame 90\n");
        write(effectDir + "/data1.txt", "0 80 60 50 0\n");
        ffmpeg("-f", "lavfi", "-i", "anullsrc=d=4", "-c:a", "aac", effectDir + "/data/sound.aac");
        new File(StoragePaths.getVideoExDir()).mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=160x120:r=30:d=4", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", StoragePaths.getVideoTemplatePath());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MEMainActivity.class);
        open.putExtra("source_link", "fx");
        open.putExtra("name", "Fx");
        open.putExtra("music", "Fx song");
        MEMainActivity effect = Robolectric.buildActivity(MEMainActivity.class, open).setup().get();
        // One entry in AppState.objects means the single image slot was read. The test then calls
        // onSurfaceTextureAvailable and waits for outputLink as the sign that the first preview is
        // built.
        waitUntil(() -> AppState.objects.size() == 1);
        effect.onSurfaceTextureAvailable(new SurfaceTexture(false), 160, 120);
        waitUntil(() -> effect.outputLink != null);

        // The device has a 10 s song, silent until a tone at 7 s, and a 1 s one.
        TestDevice.MediaStoreProvider media = TestDevice.MediaStoreProvider.install();
        File dir = new File(StoragePaths.basePath).getParentFile();
        // The expression is silent before 7 s and a 440 Hz sine after, so only a window starting
        // at 7 s is loud in its first half second.
        String song = song(media, new File(dir, "tone.wav"), "aevalsrc=if(gte(t\\,7)\\,sin(2*PI*440*t)\\,0):d=10", 10000);
        song(media, new File(dir, "short.wav"), "sine=d=1", 1000);
        String online = StoragePaths.getOnlineMusicPath("morning_walk.mp3");
        // Deleting any copy left from an earlier run makes the first tap download the song. The
        // retriever is told its 10000 ms length before the file exists.
        new File(online).delete();
        durations(online, 10000);

        effect.musicRow.performClick();
        Intent listIntent = shadowOf(effect).getNextStartedActivity();
        MEListMusicActivity list = Robolectric.buildActivity(MEListMusicActivity.class, listIntent).setup().get();
        waitUntil(() -> list.loadingOverlay.getVisibility() == View.INVISIBLE);
        // short.wav is expected before tone.wav in the Local list.
        assertEquals("short.wav", title(list, 0));
        assertEquals("tone.wav", title(list, 1));

        // A song shorter than the effect is refused.
        row(list, 0).performClick();
        // A row tap starts preview playback; this waits until the newest player has the row's file
        // and is in the started state.
        waitUntil(() -> lastStarted(players, new File(dir, "short.wav").getPath()));
        useButton(list, 0).performClick();
        // The 1000 ms song is shorter than the 3000 ms effect, so "use" shows the toast and starts
        // no activity.
        assertEquals("Music too short", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Featured lists the served songs; the first downloads with its dialog and plays.
        ((View) findText(list.tabBar, "Featured").getParent()).performClick();
        waitUntil(() -> list.loadingOverlay.getVisibility() == View.INVISIBLE && MEListMusicActivity.musicList.size() == 2);
        assertEquals("Morning Walk", title(list, 0));
        row(list, 0).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitUntil(() -> !download.isShowing() && lastStarted(players, online));
        // The downloaded copy must have the same byte length as the file the server serves.
        assertEquals(new File("stubs/content/Magi/music/morning_walk.mp3").length(), new File(online).length());
        // Collapsed and tapped again, it plays the copy without a second download.
        row(list, 0).performClick();
        row(list, 0).performClick();
        assertEquals(download, ShadowDialog.getLatestDialog());
        waitUntil(() -> lastStarted(players, online));

        // Its "use" opens the trim screen, whose window starts centred in the song.
        useButton(list, 0).performClick();
        Intent trimIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(online, trimIntent.getStringExtra("link_music"));
        assertEquals("Morning Walk", trimIntent.getStringExtra("name_music"));
        METrimMusicActicity trim = Robolectric.buildActivity(METrimMusicActicity.class, trimIntent).setup().get();
        trim.confirmButton.performClick();
        // The window starts centred: (10000 - 3000) / 2 - 1 = 3499 ms.
        assertEquals((10000 - 3000) / 2 - 1, shadowOf(trim).getResultIntent().getIntExtra("start_trim", -1));

        // The device song's window is dragged to its end, cut and returned to the effect screen.
        ((View) findText(list.tabBar, "Local").getParent()).performClick();
        waitUntil(() -> list.loadingOverlay.getVisibility() == View.INVISIBLE && MEListMusicActivity.musicList.size() == 2);
        row(list, 1).performClick();
        useButton(list, 1).performClick();
        trimIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(song, trimIntent.getStringExtra("link_music"));
        trim = Robolectric.buildActivity(METrimMusicActicity.class, trimIntent).setup().get();
        // Idling lays out the trim screen so that the range bar has a width to touch.
        shadowOf(Looper.getMainLooper()).idle();
        RangeSeekbar range = find(trim.rangeLayout, RangeSeekbar.class);
        // Pressing mid-bar and dragging to twice the bar's width pushes the window past the end.
        // It stops at 10000 - 3000 = 7000 ms, which is where the tone begins.
        touch(range, MotionEvent.ACTION_DOWN, range.getWidth() / 2f);
        touch(range, MotionEvent.ACTION_MOVE, range.getWidth() * 2f);
        touch(range, MotionEvent.ACTION_UP, range.getWidth() * 2f);
        trim.confirmButton.performClick();
        Intent trimmed = shadowOf(trim).getResultIntent();
        assertEquals(7000, trimmed.getIntExtra("start_trim", -1));
        // Handing the trim result to the list makes it cut the file and finish with the cut as its
        // result, with no dialog left showing.
        shadowOf(list).receiveResult(trimIntent, Activity.RESULT_OK, trimmed);
        waitUntil(list::isFinishing);
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("tone.wav", chosen.getStringExtra("name_music"));
        String cut = chosen.getStringExtra("new_music");
        // The cut sits in the trim temp folder, lasts the effect's 3 s and is loud from its start
        // because it begins at the tone.
        assertTrue(cut, cut.startsWith(StoragePaths.getMusicTrimTempDir()));
        assertEquals(3.0, duration(cut), 0.2);
        assertTrue(maxVolume(cut) > -20);

        String firstPreview = effect.outputLink;
        // Returning the choice to the effect screen rebuilds the preview under a new outputLink,
        // about 3 s long, with the tone as its sound.
        shadowOf(effect).receiveResult(listIntent, Activity.RESULT_OK, chosen);
        waitUntil(() -> !firstPreview.equals(effect.outputLink));
        assertEquals("tone.wav", effect.musicLabel.getText().toString());
        assertEquals(3.0, duration(effect.outputLink), 0.3);
        assertTrue(maxVolume(effect.outputLink) > -20);
    }

    @Test
    public void aTabSwitchedDuringALoadListsOnlyThatTabsSongs() throws Exception {
        TestDevice.MediaStoreProvider media = TestDevice.MediaStoreProvider.install();
        song(media, new File(new File(StoragePaths.basePath).getParentFile(), "short.wav"), "sine=d=1", 1000);
        MEListMusicActivity list = Robolectric.buildActivity(MEListMusicActivity.class).setup().get();
        waitUntil(() -> list.loadingOverlay.getVisibility() == View.INVISIBLE);

        // Featured, then Local before the served songs arrive: only the device's song is listed.
        ((View) findText(list.tabBar, "Featured").getParent()).performClick();
        ((View) findText(list.tabBar, "Local").getParent()).performClick();
        // There is no state to poll here, so the test waits 1.5 s of wall time for any late
        // Featured load to land before counting the list.
        long settled = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, MEListMusicActivity.musicList.size());
        assertEquals("short.wav", title(list, 0));
    }

    /** Makes the song file with ffmpeg and its MediaStore row, and tells the retriever its length. */
    private static String song(TestDevice.MediaStoreProvider media, File file, String source, int ms) throws Exception {
        ffmpeg("-f", "lavfi", "-i", source, "-ar", "8000", file.getPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        media.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        durations(file.getPath(), ms);
        return file.getPath();
    }

    private static void durations(String path, int ms) {
        // The length is registered under the plain path and under the data source built from a Uri
        // of it, so the retriever finds it whichever way the file is opened.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    }

    private static boolean lastStarted(List<ShadowMediaPlayer> players, String path) {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        // Only the last created player counts: it must have the file as its data source and be in
        // the STARTED state.
        return DataSource.toDataSource(path).equals(last.getDataSource()) && last.getState() == ShadowMediaPlayer.State.STARTED;
    }

    private static View row(MEListMusicActivity list, int position) {
        // The view holder for that position must already be bound and laid out.
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item);
    }

    /** The row's title. */
    private static String title(MEListMusicActivity list, int position) {
        return ((TextView) find(row(list, position), TextView.class)).getText().toString();
    }

    /** The row's "use" button: its only image with a click handler. */
    private static View useButton(MEListMusicActivity list, int position) {
        return find(row(list, position), ImageView.class, View::hasOnClickListeners);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /**
     * Searches depth-first from view itself, visiting children in index order. It returns the
     * first view of the given type that passes the test, or null.
     */
    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<View> test) {
        if (type.isInstance(view) && test.test(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View root, String text) {
        return find(root, TextView.class, v -> text.equals(((TextView) v).getText().toString()));
    }

    /**
     * The down time and event time are both now, and y is the view's vertical middle, so only x
     * varies between calls.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Each round idles 50 ms of looper time and sleeps 20 ms so that background threads can
     * progress. After 30 s of wall time the final assertTrue fails the test instead of looping on.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String run(String... command) throws Exception {
        // Stderr is merged into the output, which both feeds the parsers and becomes the failure
        // message if the exit code is not 0.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static double duration(String path) throws Exception {
        // The csv=p=0 format prints only the duration in seconds, such as 3.002.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    /** The loudest level of the file's first half second, in dB. */
    private static double maxVolume(String path) throws Exception {
        String out = run("ffmpeg", "-v", "info", "-t", "0.5", "-i", path, "-af", "volumedetect", "-f", "null", "-");
        // volumedetect prints a line such as "max_volume: -3.0 dB", and the regex keeps only the
        // number.
        return Double.parseDouble(out.replaceAll("(?s).*max_volume: (-?[0-9.]+) dB.*", "$1"));
    }
}
