package com.cyvolio.android.Lyrics;

/**
 * The chosen song's lyrics, handed from the song list to the video screens.
 */
public class LyricsHolder {
    public static String lyrics;
}
