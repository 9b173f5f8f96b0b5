/*
 * Receives Firebase Cloud Messaging messages and turns their notification payloads into a local
 * notification. launchNotification shows it through NotificationHelper, appends a PushData record
 * to PushDemoReceiver.sDataList, and opens AlertActivity when the screen is locked.
 */
package com.jalderio.mgame.push;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalderio.mgame.getui.PushData;
import com.jalderio.mgame.getui.PushDemoReceiver;
import com.jalderio.mgame.myactivity.AlertActivity;
import com.jalderio.mgame.util.NotificationHelper;

@SuppressLint("NewApi")
public class MyGcmListenerService extends FirebaseMessagingService {

    public static final int NOTIFICATION_ID = 1;

    private static final String TAG = "GCM";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part and are ignored; a message missing either
        // its title or its body is also dropped.
        if(remoteMessage.getNotification() != null)
        {
            String titleStr = remoteMessage.getNotification().getTitle();
            String contentStr = remoteMessage.getNotification().getBody();
            if(titleStr != null && contentStr != null)
                sendNotification(titleStr, contentStr);
        }
    }

    /**
     * A null or empty title is replaced by the fixed "Google Cloud Message" title; the message is
     * passed unchanged.
     */
    public void sendNotification(String title, String message)
    {
        if(title == null || title.isEmpty())
        {
            launchNotification(this, "Google Cloud Message", message);
        }
        else
        {
            launchNotification(this,title, message);
        }
    }

    /**
     * Static so that other code can post the same kind of notification with any Context; the
     * PushData timestamp is the current time in milliseconds.
     */
    public static void launchNotification(Context vContext, String vTitile, String vMessage)
    {
        NotificationHelper.SendNotification(vContext, vTitile, vMessage);
        PushData temp = new PushData(vMessage, vTitile, System.currentTimeMillis());
        PushDemoReceiver.sDataList.add(temp);

        KeyguardManager km = (KeyguardManager) vContext.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing, so AlertActivity is launched only on a locked
        // screen; FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
        if(km.inKeyguardRestrictedInputMode())
        {
            Intent alarmIntent = new Intent(vContext, AlertActivity.class);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            vContext.startActivity(alarmIntent);
        }
    }
}
