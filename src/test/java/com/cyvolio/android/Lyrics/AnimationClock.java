package com.cyvolio.android.Lyrics;

import android.view.animation.AnimationUtils;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts each test's clock again near 0, but the main thread's animation clock keeps
 * the last time an earlier test read from it, and answers that time in every frame until the new
 * clock passes it: animators and scrollers started then jump ahead. Tests whose animations are
 * timed forget it first.
 */
final class AnimationClock {
    private AnimationClock() {
    }

    static void reset() {
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
    }
}
