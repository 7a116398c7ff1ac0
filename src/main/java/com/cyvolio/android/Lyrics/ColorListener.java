package com.cyvolio.android.Lyrics;

/**
 * Receives a picked colour as an ARGB int.
 */
public interface ColorListener extends BaseCallback {
    void onColorSelected(int color, boolean fromUser);
}
