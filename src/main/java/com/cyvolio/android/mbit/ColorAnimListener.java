/*
 * Drives an MBITMagicExpandIconView from a ValueAnimator. Each frame stores the animated value as
 * the view's progress and applies it, blends the color through one reused ArgbEvaluator when
 * interpolateColor is set, then redraws.
 */
package com.cyvolio.android.mbit;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

class ColorAnimListener implements ValueAnimator.AnimatorUpdateListener {
    private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    final MBITMagicExpandIconView iconView;

    ColorAnimListener(final MBITMagicExpandIconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        iconView.animationProgress = (float)animation.getAnimatedValue();
        iconView.applyProgress();
        if (iconView.interpolateColor) {
            iconView.updateColor(colorEvaluator);
        }
        iconView.redraw();
    }
}
