// Stands in for helloyako's com.naver.android.helloyako.imagecrop.view.ImageCropView: an image with a crop window, built on the cropper stand-in's view.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * An image from a file with a crop window of a set aspect ratio; getCroppedImage returns the part
 * of the image under the window.
 */
public class ImageCropView extends CropImageView {

    public ImageCropView(Context context) {
        super(context);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image file.
     */
    public void setImageFilePath(String path) {
        setImageUri(Uri.fromFile(new File(path)));
    }
}
