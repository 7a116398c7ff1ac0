// Stands in for com.google.android.material.navigation.NavigationView, with its
// OnNavigationItemSelectedListener under the obfuscated name c.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The panel shown in a navigation drawer; its content is the views the layout puts in it.
 */
public class NavigationView extends FrameLayout {

    /**
     * Stands for OnNavigationItemSelectedListener.
     */
    public interface c {
        /**
         * Stands for onNavigationItemSelected(item).
         */
        boolean e(android.view.MenuItem item);
    }

    private c listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener told of menu item selections.
     */
    public void setNavigationItemSelectedListener(c listener) {
        this.listener = listener;
    }
}
