package com.cyvolio.android.mbit;

import java.io.Serializable;

/**
 * Index, title and count are set only in the constructor. Serializable lets instances travel in
 * Intents and Bundles.
 */
public class PhotoEntry implements Serializable {

    private int index;
    private String title;
    private int count;

    public PhotoEntry(int index, String title, int count) {
        this.index = index;
        this.title = title;
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

}
