// Stands in for androidx.lifecycle.GeneratedAdapter under its obfuscated name d: the form of
// the generated <Observer>_LifecycleAdapter whose callMethods is named a and takes the obfuscated
// types.
package androidx.lifecycle;

/**
 * A generated adapter that calls an observer's lifecycle methods. It is also a GeneratedAdapter,
 * so lifecycle-common's Lifecycling finds and drives it like any other.
 */
public interface d extends GeneratedAdapter {

    /**
     * Stands for callMethods(owner, event, onAny, logger).
     */
    void a(i owner, e.a event, boolean onAny, n logger);

    /**
     * Passes the call on to a, with the event in its obfuscated form. An owner or logger of
     * another type is passed as null.
     */
    @Override
    default void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        a(owner instanceof i ? (i) owner : null, e.a.valueOf(event.name()), onAny, logger instanceof n ? (n) logger : null);
    }
}
