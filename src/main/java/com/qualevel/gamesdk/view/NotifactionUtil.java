/*
 * Posts a status-bar notification with the app name as its title and the given message as its
 * text. Tapping it relaunches the app's launcher Activity, brings an existing instance to the
 * front, and clears the notification.
 */
package com.qualevel.gamesdk.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qualevel.gamesdk.util.ResourceUtils;

public class NotifactionUtil {
	public static void generateNotification(Context context,String message) {
		
		int icon = ResourceUtils.getDrawableId(context, "ic_launcher");
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		
		// The app name is looked up by resource name in the host package rather than through a
		// compiled R id.
		int appNameId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
		String appName = context.getString(appNameId);
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		Intent notificationIntent = pm.getLaunchIntentForPackage(packageName);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.extras.putCharSequence(Notification.EXTRA_TITLE, appName);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 自动清除标记
		// Every call uses id 0, so each new message replaces the previous notification instead of
		// adding another.
		notificationManager.notify(0, notification);
	}
}
