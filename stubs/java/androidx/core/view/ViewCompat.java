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

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }

    public static void setRotationX(View view, float value) {
        view.setRotationX(value);
    }

    public static void setRotationY(View view, float value) {
        view.setRotationY(value);
    }
}
