package com.cyvolio.android.Lyrics;

/**
 * Common type of the colour picker's callbacks, so one parameter takes a ColorListener or a
 * SelectionListener.
 */
public interface BaseCallback {
}
