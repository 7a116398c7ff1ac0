// Stands in for androidx.core.content.ContextCompat under its obfuscated name a.
package androidx.core.content;

/**
 * The ContextCompat with the obfuscated member the code calls.
 */
public class a extends ContextCompat {

    /**
     * Stands for getColor(context, id).
     */
    public static int d(android.content.Context context, int id) {
        return getColor(context, id);
    }
}
