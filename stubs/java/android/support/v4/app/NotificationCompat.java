/*
 * Stand-in for the support-v4 NotificationCompat: the only support-v4 that the registry serves as
 * a jar (r7) lacks setProgress and build, so this builder hands on to android.app.Notification.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public final class NotificationCompat {

    private NotificationCompat() {
    }

    public static final class Builder {

        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
