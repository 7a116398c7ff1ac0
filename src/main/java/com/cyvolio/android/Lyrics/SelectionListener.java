/*
 * Callback reporting a selection change with the previous Settings value and enabled flag.
 */
package com.cyvolio.android.Lyrics;

public interface SelectionListener extends BaseCallback {
    void onSelectionChanged(Settings prevName, boolean prevEnabled);
}
