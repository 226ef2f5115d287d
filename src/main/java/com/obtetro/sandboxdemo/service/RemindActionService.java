/*
 * Checks the stored notification switch, then posts a notification titled with the app name and
 * holding the intent's text; tapping it opens SplashActivity with the start_with_notification
 * flag. The service stops for its start id whether or not a notification was posted.
 */
package com.obtetro.sandboxdemo.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obtetro.sandboxdemo.activity.SplashActivity;
import com.obtetro.sandboxdemo.tools.SandboxSPF;

import colorpixel.poke.freeart.R;

/**
 * Daily reminder: started by the alarm set in SandBoxDemoApplication.initLocalNotification, posts
 * a notification with the "contentText" extra that opens the app.
 */
public class RemindActionService extends Service {
    private static final String CHANNEL_ID = "daily_remind";
    /**
     * A fixed id, so each reminder replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SandboxSPF.getInstance().getNotifyState()) {
            // A null intent or a missing extra gives an empty text instead of null.
            String contentText = intent == null ? null : intent.getStringExtra("contentText");
            showNotification(contentText == null ? "" : contentText);
        }
        // stopSelf(startId) stops the service only if no later start request has arrived in the
        // meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showNotification(String contentText) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26. Creating one with an existing id again leaves the
            // existing channel in place.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(this, SplashActivity.class);
        open.putExtra("start_with_notification", true);
        // NEW_TASK is needed when starting an activity from a Service context; CLEAR_TOP reuses an
        // existing SplashActivity and closes the activities above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code 0
        // instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
