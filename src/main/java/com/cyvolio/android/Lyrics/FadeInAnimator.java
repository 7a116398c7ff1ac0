/*
 * Fades the target from alpha 0 to 1 as the only animator in the base set.
 */
package com.cyvolio.android.Lyrics;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimator extends BaseViewAnimator {
    @Override
    public void animateView(View view) {

        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));

    }
}
