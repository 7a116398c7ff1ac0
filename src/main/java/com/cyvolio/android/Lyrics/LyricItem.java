/*
 * Holds a lyric line's index and text; the four-argument constructor keeps only those two, not
 * artist or url.
 */
package com.cyvolio.android.Lyrics;

public class LyricItem {

    int index;
    String text;

    public LyricItem(){

    }

    public LyricItem(int index, String text, String artist, String url) {
        this.index = index;
        this.text = text;
    }


    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }



}
