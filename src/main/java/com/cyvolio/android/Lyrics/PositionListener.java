/*
 * Single-method callback that receives an int position from its caller.
 */
package com.cyvolio.android.Lyrics;

public interface PositionListener {
    void onPositionChanged(int position);
}
