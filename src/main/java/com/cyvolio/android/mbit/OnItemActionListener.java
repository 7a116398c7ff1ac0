/*
 * Callback that receives a view and an untyped object, which implementers cast themselves.
 */
package com.cyvolio.android.mbit;

import android.view.View;

public interface OnItemActionListener {
    void onAction(View view, Object obj);
}
