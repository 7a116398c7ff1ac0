// Stands in for androidx.core.view.ViewCompat (the code reaches it as app.effect.support.ViewCompat
// and ViewCompatHelper).
package androidx.core.view;

import android.view.View;

/**
 * View helpers, answered by the framework.
 */
public class ViewCompat {

    protected ViewCompat() {
    }

    /**
     * Whether the view has been laid out since it was last attached.
     */
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }

    public static void setPivotX(View view, float value) {
        view.setPivotX(value);
    }

    public static void setPivotY(View view, float value) {
        view.setPivotY(value);
    }

    public static void setNestedScrollingEnabled(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }
}
