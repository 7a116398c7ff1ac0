/*
 * Exposes one integer constant, assigned once when the class initializes.
 */
package app.effect.support;

public final class ThemeResources {
    public static final int themeRes;

    static {
        themeRes = 2131886127;
    }
}
