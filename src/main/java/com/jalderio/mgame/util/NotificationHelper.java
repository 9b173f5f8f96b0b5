/*
 * Builds and posts local notifications that reopen the app's launch activity, and supplies helpers
 * for ticker text and simple color markup. Each posted notification gets a new id from a shared
 * static counter, so earlier ones are not replaced.
 */
package com.jalderio.mgame.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationHelper {

    public static final int NOTIFICATION_ID = 1200;

    /**
     * Added to NOTIFICATION_ID for each notification: the first gets 1200, the next 1201, and so
     * on; it starts again from 0 in a new process.
     */
    static int curIndex = 0;

    public static void SendNotification(Context context, String title, String message)
    {
        try {
            // Any failure while building or posting, such as a null launch intent, is caught and
            // printed, so callers never see an exception.
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            final int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses the same
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flags);

            Logger.d("title:" + title + "message" + message);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setContentTitle(title).setContentText(message).setWhen(System.currentTimeMillis()).
                setContentIntent(contentIntent).setWhen(System.currentTimeMillis()).setTicker(GetTicker(context)).setOngoing(false).setSmallIcon(Util.GetdrawableByName("app_icon1", context));
            final Notification notify = mBuilder.build();
            // These assignments replace the builder's defaults and flags entirely: the
            // notification plays the default sound and is dismissed when tapped.
            notify.defaults = Notification.DEFAULT_SOUND;
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID +NotificationHelper.curIndex,notify);//同一个id在不清除的情况下同时只能发送一个通知，不相同的id可以发送多个通知
            NotificationHelper.curIndex++;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns bracket markup into HTML font tags: "[ff0000]red[-]" becomes <font
     * color="#ff0000">red</font>. "[-]" must be replaced first, otherwise its brackets would be
     * consumed by the later single-bracket replacements.
     */
    public static String getDate(String before)
    {
        Logger.d("notification before:" + before);
        String after = before.replace("[-]","</font>").replace("[","<font color=\"#").replace("]","\">");
        Logger.d("notification after:" + after);
        return after;
    }

    /**
     * Looks up the string resource notification_new_message by name; if the lookup or getString
     * throws, falls back to a built-in default and logs an error.
     */
    public static String GetTicker(Context vContext)
    {
        String ticker;

        try {
            ticker = vContext.getString(Util.GetStringByName("notification_new_message", vContext));
        }
        catch (Exception e)
        {
            ticker = "新消息";
            Log.e("GCM", "获取notification_new_message出错");
        }

        return ticker;
    }
}
