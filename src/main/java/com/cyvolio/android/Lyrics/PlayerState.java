package com.cyvolio.android.Lyrics;

import java.util.ArrayList;

/**
 * The song chosen in the Lyrics tab, handed from screen to screen through static fields.
 */
public class PlayerState {
    /**
     * The song server and the language path segment that LyricsFragment requests songs from, and
     * the category list whose names end its URL.
     */
    public static String Domain;
    public static String Lyrics;
    public static ArrayList<LyricItem> Categorylist = new ArrayList<>();
    /**
     * The chosen song's downloaded mp3, as the song list hands it on.
     */
    public static String returorder;
    /**
     * The mp3 that the video editor plays and the save screen encodes.
     */
    public static String audioPath;
    public static String songName;
}
