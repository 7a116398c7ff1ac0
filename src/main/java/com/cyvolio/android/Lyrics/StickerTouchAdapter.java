/*
 * Base touch listener for a sticker view: touch down and move do nothing, and on touch up the view
 * is switched to the mode the subclass returns from getMode.
 */
package com.cyvolio.android.Lyrics;

import android.view.MotionEvent;

public abstract class StickerTouchAdapter implements StickerTouchListener {

    @Override
    public void onTouchDown(LYRCMagicStickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchMove(LYRCMagicStickerView view, MotionEvent event) {

    }

    @Override
    public void onTouchUp(LYRCMagicStickerView view, MotionEvent event) {
        view.applyMode(getMode());
    }

    public abstract int getMode();
}
