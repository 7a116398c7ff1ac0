// Stands in for androidx.core.app.NotificationCompat under its obfuscated name i, with its
// Builder under the obfuscated name e.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Notification helpers.
 */
public class i {

    private i() {
    }

    /**
     * Stands for NotificationCompat.Builder: builds a framework notification for a channel.
     */
    public static class e {
        private final Notification.Builder builder;

        public e(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /**
         * Stands for setContentTitle(title).
         */
        public e l(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /**
         * Stands for setProgress(max, progress, indeterminate).
         */
        public e v(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /**
         * Stands for setSmallIcon(icon).
         */
        public e x(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /**
         * Stands for setAutoCancel(autoCancel).
         */
        public e g(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /**
         * Stands for setContentIntent(intent).
         */
        public e j(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * Stands for setColor(color).
         */
        public e i(int color) {
            builder.setColor(color);
            return this;
        }

        /**
         * Stands for setOngoing(ongoing).
         */
        public e t(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /**
         * Stands for setPriority(priority).
         */
        public e u(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /**
         * Stands for build().
         */
        public Notification b() {
            return builder.build();
        }

        /**
         * Stands for build(), under its second obfuscated name.
         */
        public Notification d() {
            return b();
        }
    }
}
