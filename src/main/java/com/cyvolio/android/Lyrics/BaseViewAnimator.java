/*
 * Base for view animations built on one shared AnimatorSet: a subclass adds animators in
 * animateView, prepareAndAnimate first resets the view to identity transforms and then builds
 * them, and start applies the stored settings and runs the set. Duration and repeat count are held
 * in fields and applied only at start, whereas the interpolator and start delay go onto the
 * AnimatorSet immediately.
 */
package com.cyvolio.android.Lyrics;

import androidx.core.view.ViewCompat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseViewAnimator {
    /**
     * A single set is reused by every call, so listeners and animators added to it stay for later
     * starts.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 1000;    //默认一秒
    private int repeatCount = 0;

    /**
     * Builds the animators for the target view.
     * Called from {@link #prepareAndAnimate(View)} after the view has been reset.
     *
     * @param target The view to be animate .
     */
    public abstract void animateView(View target);

    /**
     * 通过这个方法可以监听动画
     */
    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener animatorListener) {
        animatorSet.addListener(animatorListener);
        return this;
    }

    public void start() {
        startAnimators();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    /**
     * Resets the target view to its default initial state.
     *
     * @param target the view to reset
     */
    public void resetViews(View target) {
        ViewCompat.setAlpha(target, 1);
        ViewCompat.setScaleX(target, 1);
        ViewCompat.setScaleY(target, 1);
        ViewCompat.setTranslationX(target, 0);
        ViewCompat.setTranslationY(target, 0);
        ViewCompat.setRotation(target, 0);
        ViewCompat.setRotationY(target, 0);
        ViewCompat.setRotationX(target, 0);
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);


        return this;
    }

    public BaseViewAnimator setRepeatMode(int repeatMode) {

        return this;
    }

    public BaseViewAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BaseViewAnimator setStartDelay2(long startDelay) {
        getAnimatorSet().setStartDelay(startDelay);
        return this;
    }

    public BaseViewAnimator prepareAndAnimate(View view) {
        // Reset comes first so the new animators start from alpha 1, scale 1 and no translation or
        // rotation.
        resetViews(view);
        animateView(view);
        return this;
    }

    public void startAnimators() {
        // Every ValueAnimator child, including ObjectAnimator, repeats repeatCount extra times
        // from the start; 0 plays once and ValueAnimator.INFINITE loops. The set's duration then
        // overrides each child's own.
        for (Animator animator : animatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(ValueAnimator.RESTART);
            }
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

}
