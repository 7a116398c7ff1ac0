package com.cyvolio.android.Boo;

/**
 * One song of the device's music list: its title and file path.
 */
public class MusicItem {
    private final String title;
    private final String path;

    public MusicItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
