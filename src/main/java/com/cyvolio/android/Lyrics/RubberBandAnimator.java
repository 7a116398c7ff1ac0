package com.cyvolio.android.Lyrics;

import android.animation.ObjectAnimator;
import android.view.View;

public class RubberBandAnimator extends BaseViewAnimator {
    /**
     * Stretches the view wide and flat, then tall and narrow, in shrinking swings back to its size.
     */
    @Override
    public void animateView(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, 1.25f, 0.75f, 1.15f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0.75f, 1.25f, 0.85f, 1));
    }
}
