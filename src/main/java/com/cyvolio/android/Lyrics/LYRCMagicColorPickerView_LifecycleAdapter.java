/*
 * Forwards lifecycle events from a LifecycleOwner to the wrapped color picker view, calling its
 * onDestroy only for ON_DESTROY and ignoring every other event and every onAny dispatch.
 */
package com.cyvolio.android.Lyrics;

public class LYRCMagicColorPickerView_LifecycleAdapter implements androidx.lifecycle.GeneratedAdapter {
    final LYRCMagicColorPickerView colorPickerView;

    LYRCMagicColorPickerView_LifecycleAdapter(LYRCMagicColorPickerView colorPickerView) {
        this.colorPickerView = colorPickerView;
    }

    @Override
    public void callMethods(androidx.lifecycle.LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event, boolean onAny, androidx.lifecycle.MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
            // With no logger the call always runs; otherwise it runs only when the logger approves
            // it.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                colorPickerView.onDestroy();
            }
            return;
        }
    }
}
