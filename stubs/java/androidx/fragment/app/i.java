// Stands in for androidx.fragment.app.FragmentManager under its obfuscated name i, with the
// obfuscated members the code calls.
package androidx.fragment.app;

/**
 * The FragmentManager as FragmentActivity.x() returns it.
 */
public class i extends FragmentManager {

    i(FragmentActivity host) {
        super(host);
    }

    /**
     * Stands for beginTransaction().
     */
    public o a() {
        return (o) beginTransaction();
    }

    /**
     * Stands for findFragmentByTag(tag).
     */
    public Fragment c(String tag) {
        return findFragmentByTag(tag);
    }

    /**
     * Stands for executePendingTransactions().
     */
    public boolean h() {
        return executePendingTransactions();
    }
}
