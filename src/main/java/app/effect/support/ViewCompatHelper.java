package app.effect.support;

/**
 * androidx.core's ViewCompat under the name the lyrics category screen imports; its helpers are
 * the stand-in's.
 */
public class ViewCompatHelper extends androidx.core.view.ViewCompat {
}
