/*
 * Checks how push messages become notifications or a lock-screen alert, and how push registration
 * stores its token. Received messages are appended to the static PushDemoReceiver.sDataList, which
 * is cleared before each test so counts start at zero. With the keyguard locked,
 * launchNotification starts AlertActivity, which lists that data and clears it when dismissed with
 * OK. Notifications are read back from the shadow NotificationManager and their content intents
 * from the shadow PendingIntent. The registration test runs GCMManager.Create first and then feeds
 * the service intent it starts to RegistrationIntentService.
 */
package com.jalderio.mgame.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalderio.mgame.getui.PushDemoReceiver;
import com.jalderio.mgame.myactivity.AlertActivity;
import com.jalderio.mgame.util.Util;
import com.qualevel.gamesdk.view.NotifactionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearMessages() {
        // The list is static and outlives each test, so it is emptied here.
        PushDemoReceiver.sDataList.clear();
    }

    private void lockScreen(boolean locked) {
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Putting the keyguard in restricted input mode is how the tests make the screen read as
        // locked.
        shadowOf(km).setinRestrictedInputMode(locked);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheGame() {
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("Raid", "Boss is up"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Raid", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Boss is up", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens UnityTestActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.m37.dtszj.a37.UnityTestActivity", open.getComponent().getClassName());
        // With the screen unlocked the message is stored once and no alert screen is started.
        assertEquals(1, PushDemoReceiver.sDataList.size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sdkNotificationIsTitledWithTheAppAndOpensTheGame() {
        NotifactionUtil.generateNotification(app, "Gift ready");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The title is the application label, not a value passed in.
        assertEquals("Rings", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Gift ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.m37.dtszj.a37.UnityTestActivity", open.getComponent().getClassName());
    }

    @Test
    public void messageWithoutBodyIsDropped() {
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        // A message with no body posts nothing and stores nothing.
        service.onMessageReceived(new RemoteMessage("Raid", null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(0, PushDemoReceiver.sDataList.size());
    }

    @Test
    public void lockedScreenListsMessagesNewestFirstAndOkOpensTheGame() {
        lockScreen(true);
        MyGcmListenerService.launchNotification(app, "First", "old news");
        MyGcmListenerService.launchNotification(app, "Second", "fresh news");
        // Two messages on a locked screen start AlertActivity; its intent is then used to build
        // that screen.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());

        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        ListView list = activity.findViewById(Util.GetIdByName("lv", activity));
        assertEquals(2, list.getAdapter().getCount());
        TextView firstTitle = list.getAdapter().getView(0, null, list)
                .findViewById(Util.GetIdByName("title_txt", activity));
        // The newest message sits at position 0 of the list.
        assertEquals("Second", firstTitle.getText().toString());

        // OK finishes the alert, empties the stored list and starts the game.
        activity.findViewById(Util.GetIdByName("alert_ok_btn", activity)).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, PushDemoReceiver.sDataList.size());
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.m37.dtszj.a37.UnityTestActivity", game.getComponent().getClassName());
    }

    @Test
    public void homeKeyClosesTheAlertAfterEveryResume() {
        // One stored message gives the alert something to list when it is built without an intent.
        PushDemoReceiver.sDataList.add(new com.jalderio.mgame.getui.PushData("msg", "title", 0));
        ActivityController<AlertActivity> controller = Robolectric.buildActivity(AlertActivity.class).setup();
        // A pause and resume before the broadcast checks that the home-key close still works after
        // the activity comes back.
        controller.pause().resume();
        // The "homekey" reason extra on ACTION_CLOSE_SYSTEM_DIALOGS is what marks a home-key
        // press.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void pushInitStoresTheTokenAndReportsRegistration() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A stored token is passed to the registration service as the refreshedToken extra.
        prefs.edit().putString("token", "tok-1").commit();
        new GCMManager(app).Create();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        assertEquals("tok-1", start.getStringExtra("refreshedToken"));

        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, start).create().get();
        // onHandleIntent is called directly and the main looper idled afterwards for work it
        // posts; the token is kept and sentTokenToServer becomes true.
        service.onHandleIntent(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-1", prefs.getString("token", ""));
        assertTrue(prefs.getBoolean("sentTokenToServer", false));
    }
}
