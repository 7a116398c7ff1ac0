// Stands in for androidx.lifecycle.MethodCallsLogger under its obfuscated name n (the real class
// comes from lifecycle-common).
package androidx.lifecycle;

/**
 * Keeps generated adapters from calling one method twice for one event.
 */
public class n extends MethodCallsLogger {

    /**
     * Stands for approveCall(name, type).
     */
    public boolean a(String name, int type) {
        return approveCall(name, type);
    }
}
