package com.cyvolio.android.Lyrics;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Builds the photo editor's overlay views.
 */
public class ViewFactory {

    /**
     * An ImageView of the given size in pixels whose image is stretched to fill it.
     */
    public static ImageView createView(Activity activity, int width, int height) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return imageView;
    }
}
