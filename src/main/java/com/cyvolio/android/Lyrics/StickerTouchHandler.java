package com.cyvolio.android.Lyrics;

import android.view.MotionEvent;

/**
 * Each move zooms and rotates the current sticker after the finger. Touch up is reported as a
 * click on the current sticker when an operation listener is set.
 */
public class StickerTouchHandler implements StickerTouchListener {

    @Override
    public void onTouchDown(LYRCMagicStickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onTouchMove(LYRCMagicStickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onTouchUp(LYRCMagicStickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerClick(stickerView.getCurrentSticker());
        }
    }
}
