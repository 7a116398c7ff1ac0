package app.effect.support;

/**
 * androidx.core's ViewCompat under the name the view animation code imports; its helpers are the
 * stand-in's.
 */
public class ViewCompat extends androidx.core.view.ViewCompat {
}
