// Stands in for androidx.appcompat.app.AppCompatActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * A fragment-hosting activity with up navigation.
 */
public class AppCompatActivity extends FragmentActivity {

    /**
     * Goes up to the parent activity the manifest names; false when there is none.
     */
    public boolean onSupportNavigateUp() {
        return onNavigateUp();
    }
}
