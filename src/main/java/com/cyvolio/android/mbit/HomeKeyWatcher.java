/*
 * Reports home-key and recent-apps presses to a listener by watching the close-system-dialogs
 * broadcast. The constructor stores the context and the filter, and setListener stores the
 * listener and creates the receiver. register then attaches that receiver to the context, so
 * setListener must be called before register or nothing is registered. The receiver reads the
 * broadcast's "reason" extra and calls the matching listener method.
 */
package com.cyvolio.android.mbit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {

    private Context context;

    private IntentFilter intentFilter;

    private HomeKeyListener listener;

    private HomeKeyReceiver receiver;

    public interface HomeKeyListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This string is the same action as the filter's, so other broadcasts are ignored.
            // Reasons other than "homekey" and "recentapps" are logged but not reported.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (HomeKeyWatcher.this.listener != null) {
                        if (reason.equals("homekey")) {
                            HomeKeyWatcher.this.listener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            HomeKeyWatcher.this.listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        this.receiver = new HomeKeyReceiver();
    }

    public void register() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.intentFilter);
        }
    }
}
