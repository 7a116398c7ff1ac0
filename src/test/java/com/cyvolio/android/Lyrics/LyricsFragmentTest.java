package com.cyvolio.android.Lyrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvolio.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LyricsFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void searchMatchesSongNamesIgnoringCase() {
        LyricsFragment tab = new LyricsFragment();
        tab.allsongs.add(new LyricsFragment.SongItem(0, "Morning Light", "", "http://host/a.mp3", 1));
        tab.allsongs.add(new LyricsFragment.SongItem(1, "Night Rain", "", "http://host/b.mp3", 1));
        tab.magicAdapter = tab.new LyricsAdapter(RuntimeEnvironment.getApplication());

        tab.searchSongs("NING LI");
        assertEquals(1, tab.songs.size());
        assertEquals("Morning Light", tab.songs.get(0).getName());

        tab.searchSongs("");
        assertEquals(2, tab.songs.size());
    }

    @Test
    public void downloadWritesTheSongAndReportsItsProgress() throws Exception {
        byte[] song = new byte[3000];
        new Random(1).nextBytes(song);
        File source = folder.newFile("song.mp3");
        Files.write(source.toPath(), song);
        File target = new File(folder.newFolder("mp3"), "song.mp3");
        TextView percentText = new TextView(RuntimeEnvironment.getApplication());
        Boolean[] result = new Boolean[1];
        LyricsFragment.DownloadTask task = new LyricsFragment.DownloadTask(percentText, source.toURI().toString(),
                song.length, target.getPath(), (ok, path, url) -> result[0] = ok);

        task.doInBackground();
        task.onPostExecute(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result[0]);
        assertArrayEquals(song, Files.readAllBytes(target.toPath()));
        assertEquals("100%", percentText.getText().toString());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        File target = new File(folder.newFolder("mp3"), "song.mp3");
        Boolean[] result = new Boolean[1];
        LyricsFragment.DownloadTask task = new LyricsFragment.DownloadTask(new TextView(RuntimeEnvironment.getApplication()),
                new File(folder.getRoot(), "missing.mp3").toURI().toString(), 3000, target.getPath(), (ok, path, url) -> result[0] = ok);

        task.doInBackground();
        task.onPostExecute(null);

        assertFalse(result[0]);
    }

    @Test
    public void downloadedSongRowOpensThePickerWithThatSong() throws Exception {
        File song = new File(AppStorage.lyricsVideoDir + "/mp3/evening.mp3");
        song.getParentFile().mkdirs();
        song.createNewFile();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LyricsFragment tab = new LyricsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "songs").commit();
        shadowOf(Looper.getMainLooper()).idle();
        tab.songs.add(new LyricsFragment.SongItem(0, "Evening", "first line\nsecond line", "http://host/songs/evening.mp3", 1));

        View row = tab.magicAdapter.getView(0, null, new FrameLayout(host));
        row.findViewById(R.id.arrow).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LYRCMagicImagePickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), PlayerState.returorder);
        assertEquals("first line\nsecond line", LyricsHolder.lyrics);
    }
}
