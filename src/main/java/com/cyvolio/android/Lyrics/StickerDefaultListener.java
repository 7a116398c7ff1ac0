package com.cyvolio.android.Lyrics;

import android.view.MotionEvent;

/**
 * Ignores touch down. Each move only asks the sticker view to redraw; touch up deletes the
 * current sticker.
 */
public class StickerDefaultListener implements StickerTouchListener {
    @Override
    public void onTouchDown(LYRCMagicStickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onTouchUp(LYRCMagicStickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }

    @Override
    public void onTouchMove(LYRCMagicStickerView stickerView, MotionEvent event) {
        stickerView.refresh();
    }
}
