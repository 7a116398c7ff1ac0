// Stands in for Glide's com.bumptech.glide.Glide: the entry point that hands out request managers.
package com.bumptech.glide;

import android.app.Activity;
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

    // t stands for with(Activity)
    public static RequestManager t(Activity activity) {
        return with(activity);
    }

    // u stands for with(Context)
    public static RequestManager u(Context context) {
        return with(context);
    }

    // v stands for with(FragmentActivity)
    public static RequestManager v(Activity activity) {
        return with(activity);
    }
}
