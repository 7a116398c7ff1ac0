// Stands in for androidx.core.view.ViewCompat's property setters under the obfuscated names of the
// flattened library package (class i5).
package P783.P883.p383.p378;

import android.view.View;

/**
 * View property setters, answered by the framework.
 */
public class i5 {

    private i5() {
    }

    /**
     * Stands for ViewCompat.setAlpha(view, value).
     */
    public static void l0(View view, float value) {
        view.setAlpha(value);
    }

    /**
     * Stands for ViewCompat.setScaleX(view, value).
     */
    public static void E0(View view, float value) {
        view.setScaleX(value);
    }

    /**
     * Stands for ViewCompat.setScaleY(view, value).
     */
    public static void F0(View view, float value) {
        view.setScaleY(value);
    }

    /**
     * Stands for ViewCompat.setTranslationX(view, value).
     */
    public static void I0(View view, float value) {
        view.setTranslationX(value);
    }

    /**
     * Stands for ViewCompat.setTranslationY(view, value).
     */
    public static void J0(View view, float value) {
        view.setTranslationY(value);
    }

    /**
     * Stands for ViewCompat.setRotation(view, value).
     */
    public static void B0(View view, float value) {
        view.setRotation(value);
    }

    /**
     * Stands for ViewCompat.setRotationX(view, value).
     */
    public static void C0(View view, float value) {
        view.setRotationX(value);
    }

    /**
     * Stands for ViewCompat.setRotationY(view, value).
     */
    public static void D0(View view, float value) {
        view.setRotationY(value);
    }
}
