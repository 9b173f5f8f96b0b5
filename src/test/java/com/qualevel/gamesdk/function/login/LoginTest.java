/*
 * Robolectric tests that drive the SDK login screen and its register dialog against a local test
 * server, checking what reaches the LOGIN callback, the screen, toasts and saved preferences.
 * Before each test, setUp builds a bare host Activity, resets the shared base URL, SDK metadata
 * and user information, and registers a LOGIN callback that fills the fields `codes` and `result`;
 * most assertions read those fields. Server replies come back asynchronously, so tests wait with
 * TestServer.await on a condition instead of a fixed delay, and server.last(name) gives the last
 * recorded request to an endpoint, or null if there was none. Helpers open the screen, look views
 * up by resource name and fill forms.
 */
package com.qualevel.gamesdk.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.TestServer;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Started in setUp and stopped in tearDown; tests read its recorded requests through
     * last(name).
     */
    private GameServer server;
    private Activity game;
    /**
     * Each callback code is stored as a string, so a single successful login prints as "[1]"; the
     * auto-login test adds prefixed entries such as "auto1".
     */
    private final List<String> codes = new ArrayList<>();
    /**
     * Cleared before each copy, so it holds only the map from the most recent callback.
     */
    private final Map<String, String> result = new HashMap<>();

    @Before
    public void setUp() {
        server = TestServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.initBasicURL(game);
        // metaData and the user information are static and shared by all tests, so they are reset
        // here; otherwise the LoginCloseStatus flag set in
        // closeButtonEndsTheScreenUnlessClosingIsOff would carry into later tests.
        AtlasGameSDK.metaData.clear();
        UserInformation.getInstance().initUserInformation();
        // The LOGIN callback type is the one the screen's account, guest, Facebook and register
        // flows report to, as the assertions on `codes` show.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> map) {
                codes.add(String.valueOf(code));
                result.clear();
                result.putAll(map);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Under Robolectric, presentLoginView only records the Intent. getNextStartedActivity takes it
     * off the queue, and the helper checks its target before building SDKLoginActivity from that
     * Intent and running it through setup.
     */
    private SDKLoginActivity openLoginScreen() {
        LoginManager.presentLoginView(game);
        Intent start = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKLoginActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(SDKLoginActivity.class, start).setup().get();
    }

    /**
     * Ids are resolved by name at runtime through ResourceUtils. The generic return is an
     * unchecked cast, so asking for the wrong view type fails with ClassCastException at the
     * caller.
     */
    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getResourceId(activity, name));
    }

    /**
     * Same lookup, but the id is resolved against the dialog's own context.
     */
    private static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getResourceId(dialog.getContext(), name));
    }

    private void type(Activity activity, String account, String password) {
        ((EditText) view(activity, "etAccount")).setText(account);
        ((EditText) view(activity, "etPassword")).setText(password);
    }

    /** Registers an account through the SDK, then logs out, as a player who registered earlier. */
    private void registerEarlier(String name, String password) {
        // A status is recorded on success and on error alike, so the await below ends even if the
        // server refuses the name.
        final List<Integer> done = new ArrayList<>();
        LoginManager.doRegisterAction(game, name, password, new ResultCallback() {
            public void onSuccess(int statusCode, Map<String, String> params) {
                done.add(statusCode);
            }

            public void onError(int statusCode, String errorMsg) {
                done.add(statusCode);
            }
        });
        TestServer.await(() -> !done.isEmpty());
        // Saves the pair in the stored account list, so the login screen's list and the later
        // getAccountInfo checks have data.
        ApplicationPrefUtils.addAccountInfo(game, name, password);
        // Logging out leaves hasLogin false, which wrongPasswordShowsTheReasonAndKeepsTheScreen
        // relies on.
        LoginManager.logout(game, new ResultCallback() {
            public void onSuccess(int statusCode, Map<String, String> params) {
            }

            public void onError(int statusCode, String errorMsg) {
            }
        });
    }

    /**
     * Returns an empty string when no toast has been shown, so assertEquals compares two strings
     * and never a string against null.
     */
    private String toastText() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void accountLoginWelcomesReportsClosesAndSavesTheAccount() {
        registerEarlier("player1", "secret1");
        SDKLoginActivity screen = openLoginScreen();
        type(screen, "player1", "secret1");
        view(screen, "btnLogin").performClick();
        // Waits until the LOGIN callback fires once. "[1]" below then means exactly one callback,
        // with code 1.
        TestServer.await(() -> !codes.isEmpty());

        assertEquals("[1]", codes.toString());
        assertEquals("NORMAL_TYPE", result.get("userType"));
        assertEquals("rings", result.get("gameCode"));
        assertTrue(result.get("sign").startsWith("TOKEN"));
        assertTrue(screen.isFinishing());
        // The welcome toast uses a custom view, so the account name is read from its tvAccount
        // text rather than from the toast text.
        Toast welcome = ShadowToast.getLatestToast();
        assertEquals("player1", ((TextView) welcome.getView().findViewById(
                ResourceUtils.getResourceId(screen, "tvAccount"))).getText().toString());
        assertTrue(LoginManager.hasLogin());
        assertEquals(UserType.NORMAL_TYPE, ApplicationPrefUtils.getUserType(game, ""));
        assertTrue(ApplicationPrefUtils.getAutoLoginFlag(game, ""));
        assertEquals("player1", ApplicationPrefUtils.getAccountInfo(game)[0]);
        assertEquals("secret1", ApplicationPrefUtils.getAccountInfo(game)[1]);
    }

    @Test
    public void wrongPasswordShowsTheReasonAndKeepsTheScreen() {
        registerEarlier("player1", "secret1");
        SDKLoginActivity screen = openLoginScreen();
        type(screen, "player1", "wrong11");
        view(screen, "btnLogin").performClick();
        TestServer.await(() -> !codes.isEmpty());
        // A failed login reports code 0, and the map carries the server's message under "msg"; the
        // same text is shown as a toast.
        assertEquals("[0]", codes.toString());
        assertEquals("Wrong account or password.", result.get("msg"));
        assertEquals("Wrong account or password.", toastText());
        assertFalse(screen.isFinishing());
        assertFalse(LoginManager.hasLogin());
    }

    @Test
    public void emptyFieldsSendNothing() {
        SDKLoginActivity screen = openLoginScreen();
        type(screen, "player1", "");
        view(screen, "btnLogin").performClick();
        // Runs pending main-thread work first, so a request posted by the click would already be
        // recorded; null then proves that an empty password sends nothing.
        ShadowLooper.idleMainLooper();
        assertNull(server.last("login"));
        assertTrue(codes.isEmpty());
    }

    @Test
    public void guestAndFacebookLoginsMakeTheirAccounts() {
        SDKLoginActivity screen = openLoginScreen();
        view(screen, "ivDirect").performClick();
        TestServer.await(() -> !codes.isEmpty());
        assertEquals("ANYNOMOUS_TYPE", result.get("userType"));
        assertTrue(UserInformation.getInstance().getLogin_account().startsWith("GUEST"));
        assertFalse(UserInformation.getInstance().isBind());
        // A guest login is not added to the saved account list.
        assertEquals(null, ApplicationPrefUtils.getAccountInfo(game));

        // Without clearing, the next await would return at once on the guest's code; `result`
        // needs no clearing because the callback replaces it.
        codes.clear();
        screen = openLoginScreen();
        view(screen, "ivFB").performClick();
        TestServer.await(() -> !codes.isEmpty());
        assertEquals("FACEBOOK_TYPE", result.get("userType"));
        assertEquals("FCBK100001", UserInformation.getInstance().getLogin_account());
        assertEquals("fb", UserInformation.getInstance().getThirdPlatform());
        assertTrue(screen.isFinishing());
    }

    private Dialog openRegisterDialog(SDKLoginActivity screen) {
        view(screen, "btnOpenRegister").performClick();
        // The register button opens a dialog; Robolectric keeps the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    private void fill(Dialog dialog, String account, String password, String confirm) {
        ((EditText) view(dialog, "etRegisterAccount")).setText(account);
        ((EditText) view(dialog, "etRegisterPassword")).setText(password);
        ((EditText) view(dialog, "etConfirmPassword")).setText(confirm);
    }

    @Test
    public void registerChecksItsFormThenLogsInAsNormalUser() {
        SDKLoginActivity screen = openLoginScreen();
        Dialog dialog = openRegisterDialog(screen);
        View register = view(dialog, "btnRegister");
        fill(dialog, "newbie", "pass12", "");
        // The button stays disabled while the confirmation field is empty. Once all three fields
        // are filled it is enabled even if the passwords differ, because the match is checked on
        // click.
        assertFalse(register.isEnabled());
        fill(dialog, "newbie", "pass12", "pass13");
        assertTrue(register.isEnabled());

        // The first tap unticks the agreement, so the next click is refused with the agreement
        // toast. The second tap ticks it again, and the next click then fails on the mismatched
        // passwords.
        view(dialog, "ivAgree").performClick();
        register.performClick();
        assertEquals(screen.getString(ResourceUtils.getStringId(screen, "dialog_agreement_text")), toastText());
        view(dialog, "ivAgree").performClick();
        register.performClick();
        assertEquals(screen.getString(ResourceUtils.getStringId(screen, "error_cpasswd")), toastText());
        // Neither refused click sent a register request.
        assertNull(server.last("register"));

        fill(dialog, "newbie", "pass12", "pass12");
        register.performClick();
        TestServer.await(() -> !codes.isEmpty());
        assertEquals("[1]", codes.toString());
        assertEquals("NORMAL_TYPE", result.get("userType"));
        assertTrue(screen.isFinishing());
        assertEquals("newbie", ApplicationPrefUtils.getRememberUserData(game, ""));
    }

    @Test
    public void takenNameShowsTheServerMessageAndTheDialogAgain() {
        registerEarlier("player1", "secret1");
        SDKLoginActivity screen = openLoginScreen();
        Dialog dialog = openRegisterDialog(screen);
        fill(dialog, "player1", "pass12", "pass12");
        view(dialog, "btnRegister").performClick();
        // The dialog hides as soon as the request is sent.
        assertFalse(dialog.isShowing());
        // Waits for both the recorded request and the server's message somewhere in the screen's
        // view tree, found by findText.
        TestServer.await(() -> server.last("register") != null && findText(screen.getWindow().getDecorView(),
                "The account name is already taken."));
        // Advances the main looper by three seconds so the delayed work that shows the dialog
        // again can run; the failed registration never reaches the LOGIN callback.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        assertTrue(codes.isEmpty());
    }

    /**
     * Depth-first search that stops at the first view whose whole text equals `text`. EditText
     * extends TextView, so input fields match too.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void savedAccountListFillsTheFieldsAndDeletes() {
        ApplicationPrefUtils.addAccountInfo(game, "first", "pw1111");
        ApplicationPrefUtils.addAccountInfo(game, "second", "pw2222");
        ApplicationPrefUtils.addAccountInfo(game, "third", "pw3333");
        SDKLoginActivity screen = openLoginScreen();
        view(screen, "ivAccountList").performClick();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(ResourceUtils.getResourceId(screen, "lvAccountList"));
        // All three saved accounts are listed, and row 0 below is "third", the account added last.
        assertEquals(3, list.getAdapter().getCount());

        View firstRow = list.getAdapter().getView(0, null, list);
        assertEquals("third", ((TextView) firstRow.findViewById(ResourceUtils.getResourceId(screen, "tvAccount"))).getText().toString());
        // Deleting row 0 removes "third", which leaves two rows.
        firstRow.findViewById(ResourceUtils.getResourceId(screen, "ivDelete")).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is now "second". Choosing it fills both fields, including the saved password.
        list.performItemClick(null, 0, 0);
        assertEquals("second", ((EditText) view(screen, "etAccount")).getText().toString());
        assertEquals("pw2222", ((EditText) view(screen, "etPassword")).getText().toString());
    }

    @Test
    public void pagesOpenInTheWebScreen() {
        SDKLoginActivity screen = openLoginScreen();
        view(screen, "ivQuestion").performClick();
        // Each getNextStartedActivity call takes the next queued Intent, so the three checks in
        // this test see the three pages in the order they were opened.
        Intent forgot = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), forgot.getComponent().getClassName());
        // The forgot-password link is built on the server address taken from the atlas.server
        // system property.
        assertTrue(forgot.getStringExtra("url").startsWith(System.getProperty("atlas.server") + "/index/forgetPwd?"));

        Dialog dialog = openRegisterDialog(screen);
        view(dialog, "tvService").performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").contains("/terms?zone="));
        view(dialog, "tvPrivacy").performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").contains("/privacy?zone="));
    }

    @Test
    public void closeButtonEndsTheScreenUnlessClosingIsOff() {
        SDKLoginActivity screen = openLoginScreen();
        view(screen, "ivClose").performClick();
        assertTrue(screen.isFinishing());
        screen = openLoginScreen();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // Read when the screen is built, so only the screen opened after this line hides its close
        // icon.
        AtlasGameSDK.metaData.putBoolean("Atlas.LoginCloseStatus", true);
        screen = openLoginScreen();
        assertEquals(View.INVISIBLE, view(screen, "ivClose").getVisibility());
    }

    @Test
    public void sixLogoTapsUploadTheConfiguration() {
        SDKLoginActivity screen = openLoginScreen();
        // The upload is triggered only after six taps on the logo.
        for (int i = 0; i < 6; i++) {
            view(screen, "iv_sdk_logo").performClick();
        }
        // Waits for the request to index.php and for a toast beginning "Received".
        TestServer.await(() -> server.last("index.php") != null && toastText().startsWith("Received"));
        GameServer.Received upload = server.last("index.php");
        // The expected values come from the test application's configuration.
        assertEquals("ujoy", upload.params.get("PTCODE"));
        assertEquals("com.ujoy.rings", upload.params.get("APP_PACKAGE_NAME"));
        assertEquals("com.m37.dtszj.a37.UnityTestActivity", upload.params.get("LAUNCHER_ACTIVITY"));
    }

    @Test
    public void autoLoginUsesTheSavedLoginWithoutTheScreen() {
        registerEarlier("player1", "secret1");
        ApplicationPrefUtils.setAutoLoginFlag(game, true);
        // Saved credentials plus the auto-login flag let autoLogin sign in without the screen; the
        // callback's success code 1 is recorded as "auto1".
        LoginManager.autoLogin(game, new ResultCallback() {
            public void onSuccess(int statusCode, Map<String, String> params) {
                codes.add("auto" + statusCode);
            }

            public void onError(int statusCode, String errorMsg) {
                codes.add("error" + statusCode);
            }
        }, true);
        TestServer.await(() -> !codes.isEmpty());
        assertEquals("[auto1]", codes.toString());
        assertEquals("player1", server.last("login").params.get("loginName"));
        // No activity was started, so the login screen never opened.
        assertNull(shadowOf(game).getNextStartedActivity());

        LoginManager.logout(game, new ResultCallback() {
            public void onSuccess(int statusCode, Map<String, String> params) {
                codes.add("logout" + statusCode);
            }

            public void onError(int statusCode, String errorMsg) {
            }
        });
        assertFalse(LoginManager.hasLogin());
        // Logout also clears the auto-login flag, so the next autoLogin call falls back to the
        // screen.
        assertFalse(ApplicationPrefUtils.getAutoLoginFlag(game, ""));
        // A null callback is passed here; these calls only check which activity is started.
        LoginManager.autoLogin(game, null, true);
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // the saved account deleted from the list empties the kept name: the screen comes up
        ApplicationPrefUtils.setAutoLoginFlag(game, true);
        ApplicationPrefUtils.setRememberUserData(game, "");
        LoginManager.autoLogin(game, null, true);
        assertEquals(SDKLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
