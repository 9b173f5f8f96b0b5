/*
 * Drives the game's Unity commands end to end: each test launches UnityTestActivity from the
 * package's launch intent against a local GameServer, calls static UnityPlugin methods as the game
 * would, then checks the screens started, the requests the server saw and the messages printed for
 * Unity. launch and tearDown bracket every test, starting the server, resetting the shared user
 * information and capturing standard output before the activity is built, then restoring output
 * and stopping the server. Screens are followed by taking the next started intent and building
 * that activity, and views are found by resource name. Many steps finish on background threads, so
 * tests wait with TestServer.await on a server request or a Unity message.
 */
package com.m37.dtszj.a37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ad.sdk.ADManager;
import com.appsflyer.AppsFlyerLib;
import com.jalderio.mgame.plugin.UnityMessages;
import com.jalderio.mgame.plugin.UnityPlugin;
import com.jalderio.mgame.push.RegistrationIntentService;
import com.mimetra.ujoy.UjoyGameApi;
import com.qualevel.gamesdk.TestServer;
import com.qualevel.gamesdk.callback.ShowViewCallback;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.billing.GooglePlayV3Activity;
import com.qualevel.gamesdk.function.facebook.view.FacebookSocialActivity;
import com.qualevel.gamesdk.function.login.SDKLoginActivity;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import server.GameServer;

/**
 * The game's Unity commands, from the launched activity to the result the game sees.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityTestActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private UnityMessages unity;
    private UnityTestActivity game;

    @Before
    public void launch() {
        server = TestServer.start();
        // The user singleton is reinitialised so a login from an earlier test does not carry over.
        UserInformation.getInstance().initUserInformation();
        // Capture starts before the activity is built so launch-time messages are kept.
        unity = new UnityMessages();
        game = start();
    }

    @After
    public void tearDown() {
        // Standard output is restored before the server stops.
        unity.close();
        server.stop();
    }

    private UnityTestActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        UnityTestActivity activity = Robolectric.buildActivity(UnityTestActivity.class, launch).setup().get();
        // Runs the work the launch posted to the main looper.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Fails at once if a different screen was started, then builds the expected one from that same
     * intent.
     */
    private Activity openNext(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static <T extends View> T view(Activity activity, String name) {
        // Views are looked up by resource name through ResourceUtils.
        return activity.findViewById(ResourceUtils.getResourceId(activity, name));
    }

    /** The game asks for a login and the player logs in on the login screen as a guest. */
    private String guestLogin() {
        // Login is requested as the game does; the login screen is then taken from the activity's
        // started intents and its guest button clicked.
        UnityPlugin.SDKLogin();
        ShadowLooper.idleMainLooper();
        Activity screen = openNext(game, SDKLoginActivity.class);
        view(screen, "ivDirect").performClick();
        // Returns once the login result has reached Unity.
        TestServer.await(() -> unity.sent().contains("OnReceiveHwLoginData"));
        return unity.sent();
    }

    @Test
    public void launchInitialisesTheSdkAndRunsTheDeviceListeners() {
        assertEquals(game, com.unity3d.player.UnityPlayer.currentActivity);
        assertTrue(UnityTestActivity.IsRunInUnity());
        assertEquals("en", UserInformation.getInstance().getAppLanguage());
        // Launch sends both a version check and install info to the server.
        TestServer.await(() -> server.last("check_version") != null && server.last("installInfo") != null);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(ADManager.getInstance().events.contains("onResume"));

        // A sticky broadcast is also seen by receivers registered after it; level 40 of scale 50
        // reads as 40 * 100 / 50 = 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        ShadowLooper.idleMainLooper();
        assertEquals(80, UnityPlugin.GetCurBattery());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Only the prefix is checked because no network type is set in this test.
        assertTrue(unity.sent().contains("GameEnter.OnReceiveNetChange("));
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogAtLaunch() throws Exception {
        TestServer.await(() -> server.last("check_version") != null);
        // The newer version is set after the first launch's check, so only the second launch sees
        // it.
        server.latestVersionCode = 5;
        int checks = TestServer.count(server, "check_version");
        UnityTestActivity second = start();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The extra wait lets any further check or dialog arrive before the counts are taken:
        // exactly one more check and one dialog.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(checks + 1, TestServer.count(server, "check_version"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button opens the server's download URL.
        assertEquals(Uri.parse(server.downloadUrl), shadowOf(second).getNextStartedActivity().getData());
    }

    @Test
    public void loginSendsTheTenLoginFieldsToUnity() {
        String sent = guestLogin();
        // 31 is the length of "GameEnter.OnReceiveHwLoginData(", so the substring starts at the
        // first field.
        String line = sent.substring(sent.indexOf("GameEnter.OnReceiveHwLoginData(") + 31, sent.indexOf(")\n"));
        // Ten fields split on four underscores; fields 2 and 3 are not checked.
        String[] fields = line.split("____");
        assertEquals(10, fields.length);
        assertEquals("ANYNOMOUS_TYPE", fields[0]);
        assertEquals(UserInformation.getInstance().getUserId(), fields[1]);
        assertEquals("android", fields[4]);
        assertEquals("rings", fields[5]);
        assertEquals("googlePlay", fields[6]);
        assertEquals("810011", fields[7]);
        assertEquals("17", fields[8]);
        assertEquals("ujoy_yf", fields[9]);
    }

    @Test
    public void loginAfterRestartIsAutomatic() {
        guestLogin();
        // Reinitialising the user and launching again acts as an app restart.
        UserInformation.getInstance().initUserInformation();
        game = start();
        unity.close();
        // A fresh capture makes sure only the login after the restart counts.
        unity = new UnityMessages();
        UnityPlugin.SDKLogin();
        TestServer.await(() -> unity.sent().contains("OnReceiveHwLoginData(ANYNOMOUS_TYPE"));
        // The automatic login starts no login screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void changeAccountLogsOutAndReportsTheNewAccount() {
        guestLogin();
        // After the account change the user is logged out and the login screen opens; picking
        // Facebook there is reported as an account change.
        UnityPlugin.SDKChagneAccound();
        ShadowLooper.idleMainLooper();
        assertFalse(UserInformation.getInstance().getLoginStatus());
        Activity screen = openNext(game, SDKLoginActivity.class);
        view(screen, "ivFB").performClick();
        TestServer.await(() -> unity.sent().contains("OnReceiveHwChangeAccount"));
        assertTrue(unity.sent().contains("GameEnter.OnReceiveHwChangeAccount(FACEBOOK_TYPE____"));
        // Splitting on the name and subtracting one counts its occurrences: the guest login's
        // message is the only OnReceiveHwLoginData sent.
        assertEquals(1, unity.sent().split("OnReceiveHwLoginData").length - 1);
    }

    @Test
    public void logoutEndsTheSession() {
        guestLogin();
        UnityPlugin.SDKLogout();
        ShadowLooper.idleMainLooper();
        assertFalse(UserInformation.getInstance().getLoginStatus());
        // Logout also clears the auto-login flag.
        assertFalse(ApplicationPrefUtils.getAutoLoginFlag(game, ""));
    }

    @Test
    public void serverReportPostsTheServerAndDropsShortPayloads() {
        // A payload of nine fields is ignored, so no server code is stored.
        UnityPlugin.SDKSubmitData("s7____Server 7____r1____Knight____10____0____Guild____VIP1____t1");
        ShadowLooper.idleMainLooper();
        assertNull(ApplicationPrefUtils.getServerCode(game));

        // With ten fields the server ID is posted to addServer and saved locally.
        UnityPlugin.SDKSubmitData("s7____Server 7____r1____Knight____10____0____Guild____VIP1____t1____t2");
        TestServer.await(() -> server.last("addServer") != null);
        assertEquals("s7", server.last("addServer").params.get("gameServerId"));
        assertEquals("s7", ApplicationPrefUtils.getServerCode(game));
    }

    @Test
    public void chargeAndUserCentreBeforeLoginShowTheLoginToast() {
        // The expected text is the login prompt string resource.
        String loginFirst = game.getString(ResourceUtils.getStringId(game, "toast_login_info"));
        UnityPlugin.SDKCharge("cp1____Gems____USD____s1____Server1____p1____r1____Knight____30____30____1");
        ShadowLooper.idleMainLooper();
        assertEquals(loginFirst, ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the second assertion sees the user-centre toast, not the
        // charge one.
        ShadowToast.reset();
        UnityPlugin.SDKUserProfile();
        ShadowLooper.idleMainLooper();
        assertEquals(loginFirst, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void chargeFailureShowsItsMessage() {
        guestLogin();
        // The account is marked bound on the server and locally before charging.
        server.bind(UserInformation.getInstance().getLogin_account(), "bound@mail.example");
        UserInformation.getInstance().setBind(true);
        UnityPlugin.SDKCharge("cp1____Gems____USD____s1____Server1____p1____r1____Knight____30____30____1");
        ShadowLooper.idleMainLooper();
        Activity store = openNext(game, GooglePlayV3Activity.class);
        // The store screen finishes on its own; its failure shows as "[10000]" followed by the
        // cancel text.
        TestServer.await(() -> store.isFinishing());
        assertEquals("[10000]" + game.getString(ResourceUtils.getStringId(game, "ujoy_cancel_text")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userCentreAndChatOpenTheirPages() {
        guestLogin();
        UnityPlugin.SDKUserProfile();
        ShadowLooper.idleMainLooper();
        Intent account = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), account.getComponent().getClassName());
        // The page type travels in the webview_type extra.
        assertEquals(WebViewUtil.WebType.ACCOUNT, account.getSerializableExtra("webview_type"));

        final StringBuilder views = new StringBuilder();
        // The callback should record show when the page opens and dismiss once it is destroyed.
        new UjoyGameApi().sqSDKPresentUserCenterView(game, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                views.append("show;");
            }

            @Override
            public void onViewDismiss() {
                views.append("dismiss;");
            }
        });
        ActivityController<WebViewActivity> page =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        String loaded = shadowOf((WebView) view(page.get(), "pwv")).getLastLoadedUrl();
        // The loaded URL carries the real page as a nested URL in its forward parameter.
        Uri forward = Uri.parse(Uri.parse(loaded).getQueryParameter("forward"));
        assertEquals("/index/account", forward.getPath());
        assertEquals(UserInformation.getInstance().getLogin_account(), forward.getQueryParameter("userName"));
        assertNotNull(forward.getQueryParameter("serverId"));
        page.destroy();
        assertEquals("show;dismiss;", views.toString());

        UnityPlugin.SDK_OnlineChat();
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Chat opens a view of a page on the local server.
        assertTrue(chat.getDataString().startsWith(System.getProperty("atlas.server")));
    }

    @Test
    public void languageCommandSetsTheLocaleAndIgnoresText() {
        // "8" selects Japanese: the default locale becomes Locale.JAPAN and the app language "jp".
        UnityPlugin.HwSDKSetLocalLanguage("8");
        ShadowLooper.idleMainLooper();
        assertEquals(Locale.JAPAN, Locale.getDefault());
        assertEquals("jp", UserInformation.getInstance().getAppLanguage());
        // A non-numeric code leaves the language as it was.
        UnityPlugin.HwSDKSetLocalLanguage("japanese");
        ShadowLooper.idleMainLooper();
        assertEquals("jp", UserInformation.getInstance().getAppLanguage());
    }

    @Test
    public void socialCentreAndShareRunForTheRole() throws Exception {
        guestLogin();
        // The payload gives server ID, role ID and role name, which are passed on as extras.
        UnityPlugin.SDK_Facebook_SocailCenter("s1____r9____Knight");
        ShadowLooper.idleMainLooper();
        Intent social = shadowOf(game).getNextStartedActivity();
        assertEquals(FacebookSocialActivity.class.getName(), social.getComponent().getClassName());
        assertEquals("r9", social.getStringExtra("roleId"));
        assertEquals("s1", social.getStringExtra("serverId"));

        File shot = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The first field is the achievement ID sent with the share-reward request.
        UnityPlugin.SDK_Facebook_Share("a1____s1____r9____Knight____" + shot.getPath());
        TestServer.await(() -> server.last("get_share_reward") != null);
        assertEquals("a1", server.last("get_share_reward").params.get("achievementId"));
    }

    @Test
    public void pushInitAndLevelEventReachTheirServices() {
        // Push init starts the registration service.
        UnityPlugin.InitGeTuiSDK();
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // A level number reaches AppsFlyer as a level-achieved event carrying that level.
        UnityPlugin.Hw37SDKSendEvent("12");
        ShadowLooper.idleMainLooper();
        assertEquals("af_level_achieved {af_level=12}",
                AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1));
    }
}
