package com.cyvolio.android.mbit;

import android.text.TextUtils;

public class ImageData  {
    public String imagePath;
    public int imageCount = 0;
    public String folderName;
    /**
     * The album's photo that a selected crop was made from; it carries the selection count.
     */
    public ImageData source = this;

    @Override
    public String toString() {
        // Falls back to the default Object text when imagePath is null or empty.
        return !TextUtils.isEmpty(this.imagePath) ? "ImageData { imagePath=" + this.imagePath + ",folderName=" + this.folderName + ",imageCount=" + this.imageCount + " }" : super.toString();
    }
}
