/*
 * Exercises the static UnityPlugin calls against a Robolectric-built UnityPlayerActivity and
 * checks each answer the game would get back. Every test starts from startUnity, which builds and
 * resumes the activity and clears the static clipboard field. Device state the plugin reads, such
 * as the active network, granted permissions and files, is set through Robolectric shadows before
 * the call. Side effects are read back from the shadows afterwards: started intents, toasts,
 * notifications and alarms. Messages pushed to Unity are captured from standard output with
 * UnityMessages.
 */
package com.jalderio.mgame.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalderio.mgame.util.ConnectListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {

    private UnityPlayerActivity activity;
    /**
     * The Robolectric application; system services fetched from it are the ones whose shadows the
     * tests set up and inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startUnity() {
        // setup() runs create, start and resume, so the activity is live and
        // UnityPlayer.currentActivity points at it before any plugin call.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // UnityPlugin.clipboard is static and would otherwise keep the text copied by an earlier
        // test.
        UnityPlugin.clipboard = null;
    }

    /**
     * Replaces the active network with a connected one of the given type and subtype, which is
     * what GetCurrentNetType and GetSignalStr read.
     */
    private void setNetwork(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceAndUtilityCallsAnswerFromTheRunningActivity() {
        assertEquals(activity, UnityPlayer.currentActivity);
        UnityPlugin.SaveShareValue("role", "knight");
        assertEquals("knight", UnityPlugin.GetShareValue("role"));
        // An unknown key answers with an empty string, not null.
        assertEquals("", UnityPlugin.GetShareValue("missing"));

        UnityPlugin.CopyTextToClipboard("code-123");
        assertEquals("code-123", UnityPlugin.GetTextFromClipboard());

        assertTrue(UnityPlugin.CheckAssetFileExit("urlConfig.txt"));
        assertFalse(UnityPlugin.CheckAssetFileExit("nothing.txt"));
        // The asset's exact text is returned, trailing newline included.
        assertEquals("placeholder url config\n", UnityPlugin.GetUrlConfig());
        // A meta-data key absent from the manifest reads as 0.
        assertEquals(0, UnityPlugin.GetIntFromMeta("Atlas.Missing"));
        assertEquals("1.0", UnityPlugin.GetVersion());
        assertEquals("Rings", UnityPlugin.GetAppname(activity));
        assertEquals("com.ujoy.rings", UnityPlugin.GetPackageName());
        // The ID comes back as 32 uppercase hexadecimal characters.
        assertTrue(UnityPlugin.GetAndroidID().matches("[0-9A-F]{32}"));
        assertTrue(UnityPlugin.GetPhoneMsg().contains("_"));
        assertFalse(UnityPlugin.isBigScreen());
        assertTrue(UnityPlugin.GetCurUseMemorySize() != 0);
        assertEquals(java.util.Locale.getDefault().toString(), UnityPlugin.GetLanguage());
    }

    @Test
    public void cameraAndPermissionChecksFollowTheGrant() {
        // Without the grant both checks are false, so the camera check follows the permission.
        assertFalse(UnityPlugin.IsHasSomePermission(Manifest.permission.CAMERA));
        assertFalse(UnityPlugin.IsCameraCanUse());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(UnityPlugin.IsHasSomePermission(Manifest.permission.CAMERA));
        // The grant adds no cameras: the count is still 0.
        assertEquals(0, UnityPlugin.GetCameraNum());
    }

    @Test
    public void networkTypeAndSignalFollowTheActiveNetwork() {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("WIFI", UnityPlugin.GetCurrentNetType());
        setNetwork(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_EDGE);
        // A mobile subtype maps to a generation label: EDGE gives "_2G" and UMTS gives "_3G".
        assertEquals("_2G", UnityPlugin.GetCurrentNetType());
        setNetwork(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("_3G", UnityPlugin.GetCurrentNetType());
        // The static signal value is written directly; with a connection present, 50 reads back as
        // level 3.
        com.jalderio.mgame.getui.GsmSignalStrListener.CurSiganlStr = 50;
        assertEquals(3, UnityPlugin.GetSignalStr());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the type becomes "NONE" and the signal reads 0, even though the
        // stored value is still 50.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", UnityPlugin.GetCurrentNetType());
        assertEquals(0, UnityPlugin.GetSignalStr());
    }

    @Test
    public void networkChangeIsSentToUnity() {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        try (UnityMessages unity = new UnityMessages()) {
            // The listener is registered on the activity but the broadcast goes through the
            // application; idling the main looper is what delivers it.
            activity.registerReceiver(new ConnectListener(), new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Exactly one message, naming the current network type, reaches Unity.
            assertEquals("GameEnter.OnReceiveNetChange(WIFI)\n", unity.sent());
        }
    }

    @Test
    public void brightnessCallsChangeWindowAndSettings() {
        // The 0 to 255 setting becomes window brightness as a fraction: 51 / 255 = 0.2.
        UnityPlugin.setBrightness(51);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The saved system value is what getScreenBrightness returns.
        UnityPlugin.saveBrightness(120);
        assertEquals(120, UnityPlugin.getScreenBrightness());
        UnityPlugin.startAutoBrightness();
        assertTrue(UnityPlugin.isAutoBrightness());
        UnityPlugin.stopAutoBrightness();
        assertFalse(UnityPlugin.isAutoBrightness());
    }

    @Test
    public void shareMsgSendsTextOrAnExistingImage() throws Exception {
        // A one-byte file is enough, since the share only needs a file at that path.
        File image = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(1);
        }
        // Fields are separated by four underscores; the last one is the image path, and the text
        // field ends up as EXTRA_TEXT.
        UnityPlugin.shareMsg("Share____Subject____Text____" + image.getPath());
        // The share is wrapped in a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));

        // A path to no file leaves the send intent with neither a type nor a stream.
        UnityPlugin.shareMsg("Share____Subject____Text____/no/such.jpg");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An empty path field sends plain text.
        UnityPlugin.shareMsg("Share____Subject____Text____");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void actionsShowToastInstallNotifyAndRestart() {
        UnityPlugin.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // Only the install intent's action and APK MIME type are checked, so the path need not
        // exist.
        UnityPlugin.InstallApk("/sdcard/game.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Title and body are split on the same four-underscore separator.
        UnityPlugin.ShowNotification("Title____Body");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", n.extras.getString(Notification.EXTRA_TEXT));

        // Restart schedules an alarm, sends the user to the home screen and finishes the activity.
        UnityPlugin.RestartApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
