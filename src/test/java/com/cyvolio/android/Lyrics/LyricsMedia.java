package com.cyvolio.android.Lyrics;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.cyvolio.android.TestDevice;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the Lyrics screens before the video editor leave behind: the chosen song's mp3 and lyrics,
 * and the swap screen's 8 pages.
 */
final class LyricsMedia {
    /** Sixteen lines, two to a page. */
    static final String LYRICS = "line 1\nline 2\nline 3\nline 4\nline 5\nline 6\nline 7\nline 8\n"
            + "line 9\nline 10\nline 11\nline 12\nline 13\nline 14\nline 15\nline 16";

    /** Each page is filled with its own colour. */
    static final int[] PAGE_COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.GRAY, Color.WHITE};

    private LyricsMedia() {
    }

    /**
     * Writes the 8 pages 0.jpg to 7.jpg into imagesDir, makes a 30 s mp3 in the folder and hands
     * it and the lyrics on as the song list and the swap screen do.
     */
    static void chooseSongAndPages(File folder) throws Exception {
        AppStorage.initDirs();
        for (int i = 0; i < 8; i++) {
            Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            page.eraseColor(PAGE_COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(AppStorage.imagesDir, i + ".jpg"))) {
                page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        File song = new File(folder, "song.mp3");
        TestDevice.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=30", song.getAbsolutePath());
        LyricsHolder.lyrics = LYRICS;
        PlayerState.audioPath = song.getAbsolutePath();
    }
}
