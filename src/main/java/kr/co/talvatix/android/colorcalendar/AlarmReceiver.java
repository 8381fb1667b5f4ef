/*
 * Each broadcast that reaches this receiver posts a status-bar notification that opens
 * StartActivity when tapped.
 */
package kr.co.talvatix.android.colorcalendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 알림바에 알림 추가
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context,StartActivity.class), 0);
        Notification notification = new Notification(R.drawable.icon, "ColorCalendar", System.currentTimeMillis());
        notification.setLatestEventInfo(context, "Color Calendar", "How is your day going?", intent);
        // Because the id is fixed, a new notification replaces the previous one rather than adding
        // another.
        nm.notify(1234, notification);
    }
}
