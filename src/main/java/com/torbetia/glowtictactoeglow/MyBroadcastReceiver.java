/*
 * Turns every received broadcast, whatever its intent holds, into a single notification on the
 * reminder channel: it makes the channel on the spot, then builds the tap intent and the
 * notification and posts them.
 */
package com.torbetia.glowtictactoeglow;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Receives the daily alarm that Main.setAlarm schedules and reminds the user to play. Tapping the
 * notification opens Main.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one that already exists leaves it as it is, so
        // repeating this on every alarm changes nothing.
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Main.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.player1)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id 0 makes each reminder replace the previous one instead of piling up, and
        // setAutoCancel above removes it once tapped.
        manager.notify(0, builder.build());
    }
}
