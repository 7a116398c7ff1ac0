package com.cyvolio.android.Lyrics;

import android.view.MotionEvent;

/**
 * Hands touch-up to the sticker view. Every move is reported as a click on the current sticker
 * when an operation listener is set.
 */
public class StickerTouchHandler implements StickerTouchListener {

    @Override
    public void onTouchDown(LYRCMagicStickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onTouchUp(LYRCMagicStickerView stickerView, MotionEvent event) {
        stickerView.handleTouchUp(event);
    }

    @Override
    public void onTouchMove(LYRCMagicStickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerClick(stickerView.getCurrentSticker());
        }
    }
}
