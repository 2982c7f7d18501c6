/*
 * Push-notification calls handed out by Woodoo.pushNotifications: set-up writes one log line with
 * the given sender, title and icon, and removeAll clears this app's notifications.
 */
package com.tormeto.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

/**
 * Push notification set-up of Tormeto SDK. The push service itself is not part of this build, so
 * set-up registers nowhere and only logs what it was given.
 */
public final class PushNotifications {

    private static final String TAG = "Woodoo";

    /**
     * The constructor is package-private, so only classes in this package, such as Woodoo with its
     * single shared instance, can create one.
     */
    PushNotifications() {
    }

    public void setupPushNotification(Activity activity, String senderId, String title, int icon) {
        Log.i(TAG, "Push notifications \"" + title + "\" (icon " + icon + ") set up for sender " + senderId
                + " in " + activity.getPackageName() + "; no push service is registered in this build");
    }

    /**
     * Removes every notification that this app shows.
     */
    public void removeAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only the notifications this app has posted.
        manager.cancelAll();
    }

}
