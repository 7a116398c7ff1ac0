/*
 * Builds spotlight tour overlays with SpotlightBuilder and shows them through TourController, one
 * method per highlighted view. Both methods set the same size, shadow, cancel and radius options
 * with different colours and builder ids. When the highlighted target is clicked, each runs the
 * default handling and then stores a false flag in LyricsPrefs.
 */
package com.cyvolio.android.Lyrics;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.cyvolio.android.R;

public class TourHelper {
    public static void showEditPhotoTour(final Activity activity, View view) {
        SpotlightBuilder builder = SpotlightBuilder.create(view,"Edit Your Photo", "Click here to Set Sticker,blur effect to your photo");
        // Colours are passed as resource ids, not resolved colour values.
        builder.outerColor(R.color.white);
        builder.outerAlpha(0.96f);
        builder.targetColor( R.color.black);
        builder.titleSize(22);
        builder.titleColor(R.color.orange);
        builder.descriptionColor(R.color.hintsubcolor);
        builder.descriptionSize(18);
        builder.typeface(Typeface.DEFAULT_BOLD);
        builder.shadow(true);
        builder.cancelable(false);
        builder.tint(true);
        builder.transparent(true);
        builder.radius(30);
        builder.id(8);

        TourController.show(activity,builder, new TourController.Listener(){
            @Override
            public void onTargetClick(TourController tourController) {
                super.onTargetClick(tourController);
                // Stores false under key "8" after the default target-click handling has run.
                LyricsPrefs.putBoolean(activity, "8",false);
            }
        });

    }

    public static void showThemeTour(final Activity activity) {
        // findViewById returns null if the current layout has no lv_theme view, so this must be
        // called after the activity's content view is set.
        SpotlightBuilder builder = SpotlightBuilder.create(activity.findViewById(R.id.lv_theme),"Choose Lyrical Theme", "Click here to set new lyrical theme to Create your video");
        builder.outerColor(R.color.white);
        builder.outerAlpha(0.96f);
        builder.targetColor(R.color.app_tranparent);
        builder.titleSize(22);
        builder.titleColor(R.color.blue);
        builder.descriptionColor( R.color.brown);
        builder.descriptionSize(18);
        builder.typeface(Typeface.DEFAULT_BOLD);
        builder.shadow(true);
        builder.cancelable(false);
        builder.tint(false);
        builder.transparent(false);
        builder.radius(30);
        builder.id(10);

        TourController.show(activity,builder, new TourController.Listener(){
            @Override
            public void onTargetClick(TourController tourController) {
                super.onTargetClick(tourController);
                // Stores false under key "9" once the theme target is clicked.
                LyricsPrefs.putBoolean(activity, "9",false);
            }
        });

    }
}
