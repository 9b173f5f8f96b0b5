/*
 * Robolectric tests of the SDK's core paths: rewriting server URLs, initialisation with the
 * version check, reporting the chosen game server, locale setting, signed web pages, the install
 * report and its retries, how reply errors reach callbacks, progress dialogs, request entities,
 * user types and the AES round trip. Before each test, TestServer.start runs a local server and
 * puts its address in the "atlas.server" system property, and Constant.initBasicURL then points
 * the SDK's URLs at it. Replies arrive on the main looper, so tests wait with TestServer.await,
 * which idles that looper until a condition holds. A few tests start their own HttpServer and
 * re-run initBasicURL so that requests go there instead.
 */
package com.qualevel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.ad.sdk.ADManager;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.BussinessCallsUtils;
import com.qualevel.gamesdk.function.ad.ADPlugin;
import com.qualevel.gamesdk.net.NetRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.net.SDKNetworkApi;
import com.qualevel.gamesdk.util.AESUtils;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.activity.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * A new server for each test; tests set its reply options, such as latestVersionCode, and read
     * what it received through last(endpoint).
     */
    private GameServer server;
    /**
     * Scheme, host and port that the property holds after start, so expected URLs can be built as
     * base plus a path.
     */
    private String base;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestServer.start();
        base = System.getProperty("atlas.server");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run after TestServer.start has set the property, because the assertions below
        // expect every Constant URL to use the address read here.
        Constant.initBasicURL(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper for about 300 ms so that a late callback or dialog has time to appear
     * before a negative assertion; the condition is elapsed time, so it never reaches await's
     * ten-second limit.
     */
    private void settle() {
        long end = System.currentTimeMillis() + 300;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void serverSettingReplacesSchemeAndHostOfEveryServerUrl() {
        assertEquals(base + "/", Constant.PHP_SERVER_URL);
        assertEquals(base + "/check_version", Constant.CHECK_VERSION);
        assertEquals(base + "/social/basic", Constant.REQUEST_SERVER_SOCIALINITIAL_URL);
        assertEquals(base + "/index.php?c=x", Constant.toServer("https://params.example/index.php?c=x"));
        // With the property cleared, toServer returns URLs unchanged; the next setUp sets the
        // property again, so later tests are unaffected.
        System.clearProperty("atlas.server");
        assertEquals("https://params.example/a", Constant.toServer("https://params.example/a"));
    }

    @Test
    public void initReportsGameIdsAndNewerVersionShowsUpdateDialog() {
        // The server reports version 2 while the package sends packageVersion "1", so the check
        // must offer an update.
        server.latestVersionCode = 2;
        final Map<String, String> init = new HashMap<>();
        // The results are asserted as soon as the call returns, so the callback must run
        // synchronously with code 1 and the game ids, before the version reply arrives.
        AtlasGameSDK.initialSDKConfiguration(activity, "", new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> result) {
                init.putAll(result);
                init.put("code", String.valueOf(code));
            }
        }, false);
        assertEquals("1", init.get("code"));
        assertEquals("17", init.get("gid"));
        assertEquals("android", init.get("device"));
        assertEquals("com.ujoy.rings", init.get("bundle"));
        assertEquals("googlePlay", AtlasGameSDK.PUBLISHPLATFORM);

        // The dialog appears only after the check_version reply has been handled on the main
        // looper, so the test waits for it.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1", server.last("check_version").params.get("packageVersion"));
        // The positive button opens the server's download URL through an ACTION_VIEW intent, which
        // Robolectric records instead of starting.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(server.downloadUrl), open.getData());
    }

    @Test
    public void currentVersionShowsNoDialog() {
        // A null callback is accepted; the version check still runs.
        AtlasGameSDK.initialSDKConfiguration(activity, "", null, false);
        TestServer.await(() -> server.last("check_version") != null);
        // Without this pause the assertion below could pass before a late dialog had the chance to
        // appear.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serverReportPostsAddServerAndKeepsTheCode() {
        // The arguments go in the order role id, role name, server code, as the assertions below
        // show.
        BussinessCallsUtils.getInstance().doSendSelectSever(activity, "r7", "Knight", "s9");
        TestServer.await(() -> server.last("addServer") != null);
        GameServer.Received addServer = server.last("addServer");
        assertEquals("s9", addServer.params.get("gameServerId"));
        assertEquals("r7", addServer.params.get("roleId"));
        assertEquals("17", addServer.params.get("gameId"));
        // The server code is also kept in preferences, not only sent in the addServer request.
        assertEquals("s9", ApplicationPrefUtils.getServerCode(activity));
    }

    @Test
    public void languageCodeSetsLocaleAndAppLanguage() {
        // Besides the app language code, the JVM default locale changes; Traditional Chinese maps
        // to "tw" and US to "en".
        AtlasGameSDK.configSDKLocale(activity, AtlasGameSDK.SDKLocale.THAILAND);
        assertEquals(new Locale("th", "TH"), Locale.getDefault());
        assertEquals("th", UserInformation.getInstance().getAppLanguage());
        AtlasGameSDK.configSDKLocale(activity, AtlasGameSDK.SDKLocale.TRADITIONAL_CHINESE);
        assertEquals("tw", UserInformation.getInstance().getAppLanguage());
        AtlasGameSDK.configSDKLocale(activity, AtlasGameSDK.SDKLocale.US);
        assertEquals("en", UserInformation.getInstance().getAppLanguage());
    }

    @Test
    public void faqAndUpgradePagesAreSignedPassportUrls() {
        // Signed pages carry the login name, so it must be set before the URLs are built.
        UserInformation.getInstance().setLogin_account("player1");
        String faq = WebViewUtil.URLWrapperUtils(activity, WebViewUtil.WebType.FAQ, new HashMap<String, Object>());
        assertTrue(faq, faq.startsWith(base + "/login/dirLogin?"));
        assertTrue(faq.contains("loginName=player1"));

        // Robolectric only records the started activity, so the test builds WebViewActivity from
        // that intent to read the URL its WebView loaded.
        AtlasGameSDK.startWebViewActivity(activity, null, IntentType.UPGRADE_TYPE, WebViewUtil.WebType.UPDATE);
        Intent start = shadowOf(activity).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
        WebView web = page.findViewById(ResourceUtils.getResourceId(page, "pwv"));
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded.startsWith(base + "/login/dirLogin?"));
        // The page that finally opens is nested in the dirLogin URL's "forward" query parameter,
        // so it is parsed a second time.
        Uri forward = Uri.parse(Uri.parse(loaded).getQueryParameter("forward"));
        assertEquals("/index/bind", forward.getPath());
        assertEquals("player1", forward.getQueryParameter("userName"));
    }

    @Test
    public void adsAreConfiguredAndStartReportsTheInstall() {
        // After initAdSdk, the ad manager's config is read back to check the values the plugin
        // set.
        ADPlugin.initAdSdk();
        assertTrue(ADManager.getInstance().getConfig().appsFlyer);
        assertEquals("YOUR_APPSFLYER_KEY", ADManager.getInstance().getConfig().appsFlyerKey);
        ADPlugin.onCreate(activity);
        assertEquals("onCreate", ADManager.getInstance().events.get(ADManager.getInstance().events.size() - 1));
        // The first-start flag is set only after the installInfo report succeeds, so waiting for
        // it also waits for that request.
        TestServer.await(() -> ApplicationPrefUtils.getFirstStartFlag(activity));
        assertEquals("17", server.last("installInfo").params.get("gameId"));
    }

    @Test
    public void installReportIsTriedThreeTimesOnNetworkErrors() throws Exception {
        final AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system choose a free port; each request is counted and gets status 500
        // with no body (length -1).
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        // Re-running initBasicURL sends the install report to the failing server instead of the
        // test server.
        System.setProperty("atlas.server", "http://127.0.0.1:" + broken.getAddress().getPort());
        Constant.initBasicURL(activity);
        try {
            ADPlugin.onCreate(activity);
            TestServer.await(() -> tries.get() == 3);
            // After three tries are seen, settle gives a fourth try the chance to show, so the
            // count must still be exactly three.
            settle();
            assertEquals(3, tries.get());
            // Since no try succeeded, the first-start flag stays false.
            assertFalse(ApplicationPrefUtils.getFirstStartFlag(activity));
        } finally {
            // The failing server is stopped even when an assertion fails, so it does not keep its
            // port.
            broken.stop(0);
        }
    }

    @Test
    public void errorReplyAndUnreachableServerAreTold() {
        // Records which callback fired and with what message, in order.
        final StringBuilder told = new StringBuilder();
        SDKNetworkApi.SDKNetworkCallback callback = new SDKNetworkApi.SDKNetworkCallback() {
            public void onSDKSuccess(JSONObject reply) {
                told.append("success;");
            }

            public void onServerError(String msg) {
                told.append("server:").append(msg).append(';');
            }

            public void onNetworkError() {
                told.append("network;");
            }
        };
        // An empty bundle is enough; the entity adds its public fields itself (see the entity test
        // below).
        HttpRequestEntity login = new HttpRequestEntity(new Bundle());
        login.put("loginName", "nobody");
        new SDKNetworkApi(callback).compatiblePost(Constant.PHP_SERVER_URL + "login", login);
        TestServer.await(() -> told.length() > 0);
        // An error reply reaches onServerError with the server's message text, not onNetworkError.
        assertEquals("server:Wrong account or password.;", told.toString());

        // With the server stopped the connection itself fails, and that is reported through
        // onNetworkError instead.
        server.stop();
        told.setLength(0);
        new SDKNetworkApi(callback).compatiblePost(Constant.PHP_SERVER_URL + "login", login);
        TestServer.await(() -> told.length() > 0);
        assertEquals("network;", told.toString());
    }

    @Test
    public void progressDialogOfAClosedScreenIsNotShownAgain() throws Exception {
        // Success and error both count, so each request that ends adds exactly one.
        final AtomicInteger replies = new AtomicInteger();
        NetUtil.DataCallback<JSONObject> counted = new NetUtil.DataCallback<JSONObject>() {
            public void callbackSuccess(JSONObject result) {
                replies.incrementAndGet();
            }

            public void callbackError(String error) {
                replies.incrementAndGet();
            }
        };
        // Holds the slow server's reply until the first screen has been destroyed.
        final CountDownLatch answer = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] out = "{\"result\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        slow.start();
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            // The true flag asks for a progress dialog, which the assertion after idling checks is
            // showing.
            NetRequestUtils.getInstance().doPostRequest(first.get(),
                    "http://127.0.0.1:" + slow.getAddress().getPort() + "/common/time", new HashMap<String, String>(), true, counted);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The host screen is destroyed while the request is still open, and only then is the
            // reply released.
            first.pause().stop().destroy();
            answer.countDown();
            // The reply to the destroyed screen's request is still delivered to the callback once.
            TestServer.await(() -> replies.get() == 1);
        } finally {
            slow.stop(0);
        }

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // A second request from a new screen must show its own dialog; the check below reads the
        // dialog's base context and expects the second activity, not the destroyed first one.
        NetRequestUtils.getInstance().doPostRequest(second, base + "/common/time", new HashMap<String, String>(), true, counted);
        TestServer.await(() -> replies.get() == 2);
        assertEquals(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void requestEntityCarriesThePublicFieldsAndBlanksNulls() {
        Bundle bundle = new Bundle();
        // A null string in the bundle becomes "" in the entity, while a given ptCode such as
        // "other" is kept.
        bundle.putString("roleId", null);
        bundle.putString("ptCode", "other");
        HttpRequestEntity entity = new HttpRequestEntity(bundle);
        assertEquals("", entity.get("roleId"));
        assertEquals("other", entity.get("ptCode"));
        assertEquals("android", entity.get("devicePlate"));
        assertTrue(entity.containsKey("packageVersion"));
        // Without a ptCode in the bundle, the entity falls back to "ujoy".
        assertEquals("ujoy", new HttpRequestEntity(new Bundle()).get("ptCode"));
    }

    @Test
    public void userTypeTextAndSavedPurchasesRoundTrip() {
        // Every UserType round-trips through its text form, and null or unknown text such as
        // "ADMIN" gives NULL_TYPE.
        for (UserType type : UserType.values()) {
            assertEquals(type, UserType.toUserType(type.toString()));
        }
        assertEquals(UserType.NULL_TYPE, UserType.toUserType(null));
        assertEquals(UserType.NULL_TYPE, UserType.toUserType("ADMIN"));

        // The ciphertext must not show the order id, and decrypting text that was never encrypted
        // returns null instead of throwing.
        String secret = AESUtils.aesEncrypt("{\"orderId\":\"GP1\"}");
        assertFalse(secret.contains("GP1"));
        assertEquals("{\"orderId\":\"GP1\"}", AESUtils.aesDecrypt(secret));
        assertNull(AESUtils.aesDecrypt("not-encrypted"));
    }
}
