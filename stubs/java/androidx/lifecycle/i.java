// Stands in for androidx.lifecycle.LifecycleOwner under its obfuscated name i (the real interface
// comes from lifecycle-common).
package androidx.lifecycle;

/**
 * Something that has a Lifecycle.
 */
public interface i extends LifecycleOwner {
}
