// Stands in for androidx.lifecycle.LifecycleObserver under its obfuscated name h (the real
// interface comes from lifecycle-common).
package androidx.lifecycle;

/**
 * Marks a class whose lifecycle methods a Lifecycle calls.
 */
public interface h extends LifecycleObserver {
}
