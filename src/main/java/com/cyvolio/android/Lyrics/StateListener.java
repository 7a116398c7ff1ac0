/*
 * Callback pair signalled when some process starts and when it finishes.
 */
package com.cyvolio.android.Lyrics;

public interface StateListener {
     void onStart();
     void onFinish();
}
