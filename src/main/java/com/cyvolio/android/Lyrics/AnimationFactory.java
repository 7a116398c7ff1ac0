/*
 * Creates a StickerAnimator, taking any random variation from the given Random.
 */
package com.cyvolio.android.Lyrics;

import java.util.Random;

public interface AnimationFactory {
    StickerAnimator create(Random random);
}
