package com.cyvolio.android.Lyrics;

import android.os.Environment;

import java.io.File;

/**
 * The Lyrics tab's folders under external storage, one layout for every screen: the song list
 * downloads into lyricsVideoDir/mp3, the swap screen writes the 8 pages 0.jpg to 7.jpg into
 * imagesDir, the save screen captures frames Image-N.jpg into tempImagesDir, the service encodes
 * those frames, and the videos land in lyricVideoDir.
 */
public class AppStorage {
    public static String basePath;
    public static String lyricsVideoDir;
    public static String imagesDir;
    public static String tempImagesDir;
    public static String lyricVideoDir;
    /**
     * The chosen song's mp3, set by the song list; null until a song is chosen.
     */
    public static String rootDir;

    static {
        basePath = new File(Environment.getExternalStorageDirectory(), "LyricalVideo").getAbsolutePath();
        // Downloads live in basePath/mp3, the folder LyricsCategoryFragment creates.
        lyricsVideoDir = basePath;
        imagesDir = basePath + "/.images";
        tempImagesDir = basePath + "/.frames";
        lyricVideoDir = basePath + "/Videos";
    }

    /**
     * Creates every folder of the layout that is missing. Without the storage permission mkdirs
     * fails quietly, so this runs again once the permission is granted.
     */
    public static void initDirs() {
        for (String dir : new String[]{lyricsVideoDir + "/mp3", imagesDir, tempImagesDir, lyricVideoDir}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Deletes the captured frames, so the next capture pass starts again at Image-0.jpg.
     */
    public static void clearTempImages() {
        File[] frames = new File(tempImagesDir).listFiles();
        if (frames == null) {
            return;
        }
        for (File frame : frames) {
            frame.delete();
        }
    }
}
