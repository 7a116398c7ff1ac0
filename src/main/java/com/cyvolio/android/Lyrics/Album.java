package com.cyvolio.android.Lyrics;

import java.util.ArrayList;

/**
 * One gallery album: the bucket name, a cover image path and the album's images in gallery order.
 */
public class Album {
    private final String name;
    private final String coverPath;
    private final ArrayList<ImageItem> images;

    public Album(String name, String coverPath, ArrayList<ImageItem> images) {
        this.name = name;
        this.coverPath = coverPath;
        this.images = images;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }

    /**
     * Returns the live list, so the picker's selection flags on these items are the album's own.
     */
    public ArrayList<ImageItem> getImages() {
        return images;
    }
}
