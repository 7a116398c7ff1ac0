// Stands in for Glide's com.bumptech.glide.Glide: the entry point that hands out request managers.
package com.bumptech.glide;

import android.content.Context;

/**
 * Glide's entry point: a request manager that loads for a context.
 */
public class Glide {

    /**
     * Returns a request manager that loads for the given context (an activity or the app).
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
