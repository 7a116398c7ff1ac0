/*
 * Plays the fade_in or fade_out animation resource on a view; setFillAfter keeps the final frame
 * drawn after the animation ends instead of snapping back, though the view's own alpha is
 * unchanged.
 */
package com.cyvolio.android.Lyrics;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvolio.android.R;

public class FadeAnimationUtils {

    public static void fadeIn(View view) {
        Animation fadeIn = AnimationUtils.loadAnimation(view.getContext(),R.anim.fade_in);
        fadeIn.setFillAfter(true);
        view.startAnimation(fadeIn);
    }

    public static void fadeOut(View view) {
        Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(),R.anim.fade_out);
        fadeOut.setFillAfter(true);
        view.startAnimation(fadeOut);
    }
}
