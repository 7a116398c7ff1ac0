/*
 * Modes that set how BaseStickerView.handleTouch changes a view's visibility.
 */
package com.cyvolio.android.Lyrics;

public enum FlagMode {
    ALWAYS, LAST, FADE
}
