/*
 * Posts the new take-out order notice with the default sound under one fixed id, so a later notice
 * replaces an earlier one that is still showing rather than adding another. manager() first makes
 * sure the notification channel exists on Android O and later, where a notification posted to a
 * missing channel is not shown.
 */
package com.obderen.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obderen.R;

/**
 * The app's notifications: a new take-out order, with sound.
 */
public class NotificationUtil {

    static final String CHANNEL = "obderen";
    public static final int ID_NEW_ORDER = 1;

    public static void showNotification(Context context) {
        NotificationManager manager = manager(context);
        manager.notify(ID_NEW_ORDER, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("外卖新订单")
                .setContentText("您有新的外卖订单，请及时处理")
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
                .build());
    }

    static NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only the first time; its name is the one the system settings show
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "店铺收银", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }
}
