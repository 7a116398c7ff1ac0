/*
 * A StickerTouchAdapter that only overrides getMode, returning 1.
 */
package com.cyvolio.android.Lyrics;

public class BasicFilter extends StickerTouchAdapter {

    @Override
    public int getMode() {
        return 1;
    }
}
