/*
 * Callbacks for each stage of a touch on a LYRCMagicStickerView, down, move and up, each given the
 * sticker and the raw MotionEvent.
 */
package com.cyvolio.android.Lyrics;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

public interface StickerTouchListener {
    void onTouchDown(@NonNull LYRCMagicStickerView sticker, @NonNull MotionEvent event);
    void onTouchMove(@NonNull LYRCMagicStickerView sticker, @NonNull MotionEvent event);
    void onTouchUp(@NonNull LYRCMagicStickerView sticker, @NonNull MotionEvent event);
}
