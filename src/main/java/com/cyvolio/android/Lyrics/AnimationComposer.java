package com.cyvolio.android.Lyrics;

/**
 * The view animations ViewAnimator can play. Each call to getAnimator gives a new animator, so
 * no two plays share an AnimatorSet.
 */
public enum AnimationComposer {
    FadeIn {
        @Override
        public BaseViewAnimator getAnimator() {
            return new FadeInAnimator();
        }
    },
    RubberBand {
        @Override
        public BaseViewAnimator getAnimator() {
            return new RubberBandAnimator();
        }
    };

    public abstract BaseViewAnimator getAnimator();
}
