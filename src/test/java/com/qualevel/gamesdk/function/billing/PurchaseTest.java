/*
 * Robolectric tests of in-app purchase routing through UjoyGameApi: the login gate, the outcomes
 * of the Google Play purchase screen, the bind prompt for unbound guests, the choice of
 * third-party payment, SKU details, and resupply of paid purchases whose delivery failed. setUp
 * starts the local server, initialises the API on a plain activity and resets the UserInformation
 * singleton; tests then log in through LoginManager and buy through sqSDKInAppPurchase. Because
 * Robolectric only records started activities, tests build GooglePlayV3Activity themselves from
 * the recorded intent. IabHelper test hooks decide whether the next purchase is paid or already
 * owned, and server flags such as unreachable and thirdPartyPayment steer the replies.
 */
package com.qualevel.gamesdk.function.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalderio.mgame.plugin.UnityPlugin;
import com.m37.dtszj.a37.UnityTestActivity;
import com.mimetra.ujoy.UjoyGameApi;
import com.qualevel.gamesdk.TestServer;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.billing.gp.lib.IabHelper;
import com.qualevel.gamesdk.function.billing.gp.lib.Purchase;
import com.qualevel.gamesdk.function.billing.resupply.util.PurchaseFileUtils;
import com.qualevel.gamesdk.function.login.LoginManager;
import com.qualevel.gamesdk.function.login.ResultCallback;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private GameServer server;
    private Activity game;
    private UjoyGameApi api;
    private final List<String> results = new ArrayList<>();
    /**
     * Records each result as "code:productId", or "code:msg" when there is no productId, so one
     * paid gem purchase makes results read "[1:gem_pack]".
     */
    private final SDKCallback purchaseCallback = new SDKCallback() {
        @Override
        public void onResult(int code, Map<String, String> map) {
            results.add(code + ":" + (map.containsKey("productId") ? map.get("productId") : map.get("msg")));
        }
    };

    @Before
    public void setUp() {
        server = TestServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        api = new UjoyGameApi();
        api.sqSDKInit(game);
        api.onCreate(game);
        // UserInformation is a singleton, so its login state is reset here and does not carry over
        // from an earlier test.
        UserInformation.getInstance().initUserInformation();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Guests log in anonymously; otherwise a new account is registered, with a name suffix below
     * 100000 taken from nanoTime. Either way it waits until success or error is reported.
     */
    private void loginAs(final boolean guest) {
        final List<Integer> done = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            public void onSuccess(int statusCode, Map<String, String> params) {
                done.add(statusCode);
            }

            public void onError(int statusCode, String errorMsg) {
                done.add(statusCode);
            }
        };
        if (guest) {
            LoginManager.login(game, com.qualevel.gamesdk.data.UserType.ANYNOMOUS_TYPE, "", "", callback);
        } else {
            LoginManager.doRegisterAction(game, "buyer" + System.nanoTime() % 100000, "secret1", callback);
        }
        TestServer.await(() -> !done.isEmpty());
    }

    private void buy() {
        // Uses the same role, server and product each time; every call adds one result to results
        // once the flow ends.
        api.sqSDKInAppPurchase(game, "r1", "Knight", "30", "s1", "gem_pack", "cp-1", "remark", purchaseCallback);
    }

    /** Buys, and runs the Google Play screen the routing starts until the purchase ends. */
    private GooglePlayV3Activity buyOnGooglePlay() {
        buy();
        Intent start = shadowOf(game).getNextStartedActivity();
        // Logged in and not routed elsewhere, the purchase must start the Google Play screen.
        assertEquals(GooglePlayV3Activity.class.getName(), start.getComponent().getClassName());
        GooglePlayV3Activity screen = Robolectric.buildActivity(GooglePlayV3Activity.class, start).setup().get();
        // The purchase runs only once the screen has been created, so the test waits for the
        // callback after setup.
        TestServer.await(() -> !results.isEmpty());
        return screen;
    }

    @Test
    public void notLoggedInOnlyShowsAToast() {
        buy();
        // Without a login no screen is started; only the login toast is shown.
        assertEquals(game.getString(ResourceUtils.getStringId(game, "toast_login_info")), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseIsDeliveredAndReported() {
        loginAs(false);
        // Makes the next purchase paid; without this call the purchase ends as a cancel, as the
        // next test shows.
        IabHelper.testPayNextPurchase();
        GooglePlayV3Activity screen = buyOnGooglePlay();
        assertEquals("[1:gem_pack]", results.toString());
        assertTrue(screen.isFinishing());
        GameServer.Received submit = server.last("google_play/submit");
        assertEquals("gem_pack", submit.params.get("productId"));
        assertEquals("990000", submit.params.get("localMoney"));
        assertEquals("USD", submit.params.get("localCurrency"));
        // The order id sent to google_play/callback must be one that the server issued.
        assertTrue(server.orders().contains(server.last("google_play/callback").params.get("orderId")));
    }

    @Test
    public void unpaidPurchaseReportsTheCancel() {
        loginAs(false);
        buyOnGooglePlay();
        // A cancel gives code 0 with "[10000]" before the cancel text, and nothing is delivered to
        // the server.
        assertEquals("[0:[10000]" + game.getString(ResourceUtils.getStringId(game, "ujoy_cancel_text")) + "]",
                results.toString());
        assertNull(server.last("google_play/callback"));
    }

    @Test
    public void ownedPurchaseIsConsumedAndDeliveredFirst() {
        loginAs(false);
        // An unpaid first purchase is made only so the server creates an order; its id is read
        // next and the result is dropped.
        api.sqSDKInAppPurchase(game, "r1", "Knight", "30", "s1", "coin_pack", "cp-0", "", purchaseCallback);
        Robolectric.buildActivity(GooglePlayV3Activity.class, shadowOf(game).getNextStartedActivity()).setup();
        TestServer.await(() -> !results.isEmpty());
        String knownOrder = server.orders().iterator().next();
        results.clear();

        // An owned purchase carrying that known order is consumed and delivered instead of
        // creating a second order, so the server still holds one order.
        IabHelper.testOwn(new Purchase("coin_pack", knownOrder));
        buyOnGooglePlay();
        assertEquals("[1:coin_pack]", results.toString());
        assertEquals(1, server.orders().size());
        assertEquals(knownOrder, server.last("google_play/callback").params.get("orderId"));
    }

    @Test
    public void refusedOrderReportsTheServerMessage() {
        loginAs(false);
        // The owned purchase carries an order the server does not know, so the server's refusal
        // message reaches the callback.
        IabHelper.testOwn(new Purchase("gem_pack", "GP-unknown"));
        buyOnGooglePlay();
        assertEquals("[0:order not found]", results.toString());
    }

    @Test
    public void unboundGuestIsAskedToBindFirst() {
        loginAs(true);
        buy();
        // An unbound guest is sent to a dialog first; it is found by its confirm view because
        // other dialogs may also be showing.
        TestServer.await(() -> shownDialogWith("tvConfirm") != null);
        Dialog upgrade = shownDialogWith("tvConfirm");
        TextView content = upgrade.findViewById(ResourceUtils.getResourceId(game, "tvContent"));
        assertEquals(game.getString(ResourceUtils.getStringId(game, "toast_upgrade_info")), content.getText().toString());
        upgrade.findViewById(ResourceUtils.getResourceId(game, "tvConfirm")).performClick();
        Intent bind = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(WebViewUtil.WebType.UPDATE, bind.getSerializableExtra("webview_type"));

        // Once the server holds the binding, the next purchase refreshes the bind state and goes
        // on to Google Play.
        server.bind(UserInformation.getInstance().getLogin_account(), "bound@mail.example");
        buy();
        TestServer.await(() -> UserInformation.getInstance().isBind());
        assertEquals(GooglePlayV3Activity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartyPaymentOffersTheChoice() {
        server.thirdPartyPayment = true;
        loginAs(false);
        buy();
        // With thirdPartyPayment on, the first purchase stores the status in the billing cache;
        // the activity it starts is discarded on the next line.
        TestServer.await(() -> ApplicationPrefUtils.getSharedPreferences(game, "UpgradeAppBillingCache")
                .getBoolean("thirdPartPaymentStatus", false));
        shadowOf(game).getNextStartedActivity();
        buy();
        // With the status cached, the next purchase shows a choice dialog; the Ujoy option opens a
        // recharge page whose forward URL carries role and server.
        shownDialogWith("layoutUjoy").findViewById(ResourceUtils.getResourceId(game, "layoutUjoy")).performClick();
        Intent recharge = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewUtil.WebType.RECHARGE, recharge.getSerializableExtra("webview_type"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, recharge).setup().get();
        WebView web = page.findViewById(ResourceUtils.getResourceId(page, "pwv"));
        Uri forward = Uri.parse(Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("forward"));
        assertEquals("/mobile", forward.getPath());
        assertEquals("r1", forward.getQueryParameter("roleId"));
        assertEquals("s1", forward.getQueryParameter("serverId"));

        buy();
        // The Google Play option starts the purchase screen and passes the product id as an extra.
        shownDialogWith("layoutGp").findViewById(ResourceUtils.getResourceId(game, "layoutGp")).performClick();
        Intent googlePlay = shadowOf(game).getNextStartedActivity();
        assertEquals(GooglePlayV3Activity.class.getName(), googlePlay.getComponent().getClassName());
        assertEquals("gem_pack", googlePlay.getStringExtra("productId"));
    }

    @Test
    public void skuDetailsAreGivenForEachProduct() throws Exception {
        final Map<String, String> details = new HashMap<>();
        // One callback returns each product's details as a JSON string under the product id, plus
        // the result code.
        api.sqSDKRequestGoogleSkuDetail(game, Arrays.asList("gem_pack", "coin_pack"), new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> map) {
                details.putAll(map);
                details.put("code", String.valueOf(code));
            }
        });
        TestServer.await(() -> details.containsKey("code"));
        assertEquals("1", details.get("code"));
        assertEquals("990000", new JSONObject(details.get("coin_pack")).getString("price_amount_micros"));
        assertEquals("gem_pack", new JSONObject(details.get("gem_pack")).getString("productId"));
    }

    /** The newest showing dialog that holds the named view, or null. */
    private Dialog shownDialogWith(String idName) {
        // Goes from newest to oldest and looks only at dialogs still showing; ids are resolved by
        // name against the game's resources.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(ResourceUtils.getResourceId(game, idName)) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private Dialog resupplyDialog() {
        TestServer.await(() -> shownDialogWith("tv_confirm") != null);
        return shownDialogWith("tv_confirm");
    }

    private String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResourceUtils.getResourceId(game, "tv_content"))).getText().toString();
    }

    /** A paid purchase whose delivery fails on the network, as the resupply flow meets it. */
    private GooglePlayV3Activity failedDelivery() {
        // The purchase is owned, so it counts as paid, but delivery fails because the server is
        // unreachable; the test waits until the purchase is saved to file, exactly once.
        loginAs(false);
        IabHelper.testOwn(new Purchase("gem_pack", "GP-lost"));
        server.unreachable = true;
        buy();
        GooglePlayV3Activity screen = Robolectric.buildActivity(GooglePlayV3Activity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TestServer.await(() -> PurchaseFileUtils.getAllPurchaseInfo(screen).size() == 1);
        return screen;
    }

    @Test
    public void failedDeliveryIsSavedAndRetriedUntilDelivered() {
        GooglePlayV3Activity screen = failedDelivery();
        Dialog dialog = resupplyDialog();
        assertEquals(screen.getString(ResourceUtils.getStringId(screen, "r1_sdk_purchase_resupply_tips")), dialogText(dialog));
        // The saved entry keeps the order id, so a later retry can deliver the same order.
        assertEquals("GP-lost", PurchaseFileUtils.getAllPurchaseInfo(screen).get(0).getPurchaseRequestEntity().getValue("orderId"));

        // With the server reachable again, confirming retries the delivery, which empties the
        // saved file and finishes the screen.
        server.unreachable = false;
        dialog.findViewById(ResourceUtils.getResourceId(screen, "tv_confirm")).performClick();
        TestServer.await(() -> screen.isFinishing());
        assertTrue(PurchaseFileUtils.getAllPurchaseInfo(screen).isEmpty());
        assertEquals("GP-lost", server.last("google_play/callback").params.get("orderId"));
    }

    /** Confirms the resupply while the server stays unreachable; gives the reminder shown after three tries. */
    private Dialog reminderAfterThreeTries(GooglePlayV3Activity screen) {
        resupplyDialog().findViewById(ResourceUtils.getResourceId(screen, "tv_confirm")).performClick();
        String later = screen.getString(ResourceUtils.getStringId(screen, "r1_sdk_retry_later"));
        // Waiting for the cancel text to equal the retry-later string tells the reminder apart
        // from the earlier resupply dialog, which also uses these view ids.
        TestServer.await(() -> shownDialogWith("tv_cancel") != null && ((TextView) shownDialogWith("tv_cancel")
                .findViewById(ResourceUtils.getResourceId(screen, "tv_cancel"))).getText().toString().equals(later));
        return shownDialogWith("tv_cancel");
    }

    @Test
    public void threeFailedRetriesShowTheReminder() {
        GooglePlayV3Activity screen = failedDelivery();
        Dialog reminder = reminderAfterThreeTries(screen);
        assertEquals(screen.getString(ResourceUtils.getStringId(screen, "r1_sdk_contact_service")),
                ((TextView) reminder.findViewById(ResourceUtils.getResourceId(screen, "tv_confirm"))).getText().toString());
        // Cancelling the reminder closes the screen but keeps the saved purchase for a later try.
        reminder.findViewById(ResourceUtils.getResourceId(screen, "tv_cancel")).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(PurchaseFileUtils.getAllPurchaseInfo(screen).isEmpty());
    }

    @Test
    public void savedPurchaseIsOfferedAtTheNextServerReport() throws Exception {
        // the player gives up after three tries; the next start finds the saved purchase
        GooglePlayV3Activity screen = failedDelivery();
        reminderAfterThreeTries(screen).findViewById(ResourceUtils.getResourceId(screen, "tv_cancel")).performClick();
        server.unreachable = false;

        Intent launch = game.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        // A new start from the package's launch intent, checked at the next report of the chosen
        // server.
        Activity nextStart = Robolectric.buildActivity(UnityTestActivity.class, launch).setup().get();
        // Fields are separated by "____"; the first, "s2", is the server id, as the addServer
        // check at the end shows.
        UnityPlugin.SDKSubmitData("s2____Server 2____r1____Knight____10____0____Guild____VIP1____t1____t2");
        Dialog dialog = resupplyDialog();
        assertEquals(nextStart.getString(ResourceUtils.getStringId(nextStart, "r1_sdk_ingame_resupply_tips")), dialogText(dialog));
        dialog.findViewById(ResourceUtils.getResourceId(nextStart, "tv_confirm")).performClick();
        TestServer.await(() -> PurchaseFileUtils.getAllPurchaseInfo(nextStart).isEmpty());
        // The pause lets any second delivery show up, so the count proves the saved purchase was
        // delivered only once.
        Thread.sleep(300);
        assertEquals(1, TestServer.count(server, "google_play/callback"));
        assertEquals("s2", server.last("addServer").params.get("gameServerId"));
    }
}
