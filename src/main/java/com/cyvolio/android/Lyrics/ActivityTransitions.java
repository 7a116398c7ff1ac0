/*
 * Static helpers that replace an activity's pending transition: one animation pair for moving
 * forward and another pair for going back.
 */
package com.cyvolio.android.Lyrics;

import android.app.Activity;

import com.cyvolio.android.R;

public class ActivityTransitions {
    public static void overrideTransitionForward(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
    }

    public static void overrideTransitionBackward(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_anim_rtl, R.anim.exit_anim_rtl);
    }
}
