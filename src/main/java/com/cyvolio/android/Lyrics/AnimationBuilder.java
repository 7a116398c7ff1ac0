/*
 * Wraps a ValueAnimator that runs a float between 0 and 1 and offers chainable setters for delay,
 * duration, interpolator, repeat count and listeners. Most setters change the animator at once.
 * The end listener is only stored, and buildAnimator attaches it, so it must be set before that
 * call. Update callbacks get the animated float directly.
 */
package com.cyvolio.android.Lyrics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

class AnimationBuilder
{

    /**
     * Created once in the constructor. Every setter changes this same instance, and buildAnimator
     * returns it rather than a new one.
     */
    final ValueAnimator animator;
    /**
     * Read only inside buildAnimator, so setting it after that call does not affect the returned
     * animator.
     */
    AnimationBuilder.EndListener endListener;

    protected AnimationBuilder()
    {
        this(false);
    }

    /**
     * With reverse true the value runs from 1.0 down to 0.0, for example for a fade-out; otherwise
     * it runs from 0.0 up to 1.0.
     */
    protected AnimationBuilder(boolean reverse)
    {
        animator = reverse ? ValueAnimator.ofFloat(1.0F, 0.0F) : ValueAnimator.ofFloat(0.0F, 1.0F);
    }

    public ValueAnimator buildAnimator()
    {
        // Each call adds a fresh listener, so calling buildAnimator twice with an end listener set
        // makes onEnd fire twice per run.
        if (endListener != null)
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    endListener.onEnd();
                }
            });
        return animator;
    }

    public AnimationBuilder setStartDelay(long delay)
    {
        animator.setStartDelay(delay);
        return this;
    }

    public AnimationBuilder setDuration(long duration)
    {
        animator.setDuration(duration);
        return this;
    }

    public AnimationBuilder setInterpolator(TimeInterpolator interpolator)
    {
        animator.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder setEndListener(AnimationBuilder.EndListener listener)
    {
        endListener = listener;
        return this;
    }

    public AnimationBuilder addUpdateListener(final AnimationBuilder.UpdateListener listener)
    {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The animator was made with ofFloat, so the animated value is a Float and this
                // cast holds.
                listener.onUpdate(((Float)animation.getAnimatedValue()).floatValue());
            }
        });
        return this;
    }

    public AnimationBuilder setRepeatCount(int count)
    {
        animator.setRepeatCount(count);
        return this;
    }

    interface UpdateListener
    {

        public abstract void onUpdate(float f);
    }

    interface EndListener
    {

        public abstract void onEnd();
    }

}
