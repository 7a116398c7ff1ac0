/*
 * Runs an action once a view has a non-zero size: at once if it already does, otherwise on the
 * next global layout through a one-shot listener.
 */
package com.cyvolio.android.Lyrics;

import app.effect.support.ViewCompat;

import android.os.Build;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewTreeObserver;

class ViewLayoutUtils {
    private static boolean isLaidOut(View view) {
        // A laid-out view can still have zero size, so both checks are needed.
        return ViewCompat.isLaidOut(view) && view.getWidth() > 0 && view.getHeight() > 0;
    }

    static void runWhenLaidOut(final View view, final Runnable action) {
        if (isLaidOut(view)) {
            action.run();
        } else {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself before running, so the action fires only
                            // once. A stale observer is replaced by the view's current one, and
                            // the action runs even if the size is still zero at that point.
                            removeLayoutListener(observer.isAlive() ? observer : view.getViewTreeObserver(), this);
                            action.run();
                        }
                    });
        }
    }

    static void removeLayoutListener(final ViewTreeObserver observer, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The non-deprecated removal method exists only from API 16 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    static void removeViewSafely(ViewManager manager, View v) {
        // Null arguments do nothing, and exceptions from removeView are swallowed.
        if (manager != null && v != null) {
            try {
                manager.removeView(v);
            } catch (Exception ignored) { }
        }
    }
}
