// Stands in for androidx.fragment.app.FragmentTransaction under its obfuscated name o.
package androidx.fragment.app;

/**
 * The FragmentTransaction as i.a() returns it; its members are the real class's.
 */
public class o extends FragmentTransaction {

    o(FragmentManager manager) {
        super(manager);
    }
}
