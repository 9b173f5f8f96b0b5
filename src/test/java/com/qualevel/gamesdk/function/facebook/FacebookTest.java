/*
 * Robolectric tests of the Facebook social centre and its share flows. openSocialCentre builds
 * FacebookSocialActivity from a bundle of player and game fields and waits until the invite grid
 * holds four friends. Tests then click views found by resource name and check the requests the
 * local server received, along with toasts, dialogs, the clipboard and started activities. Image
 * shares report through the SHARE callback registered in SDKCallbackInstance, and photo shares
 * through a callback passed in directly. One test points the server property at a bare server
 * whose replies have no data, to drive the failure paths.
 */
package com.qualevel.gamesdk.function.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevel.gamesdk.TestServer;
import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.function.facebook.view.FacebookSocialActivity;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.view.activity.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private GameServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = TestServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.initBasicURL(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<FacebookSocialActivity> openSocialCentre() {
        Bundle bd = new Bundle();
        bd.putString("loginAccount", "player1");
        bd.putString("roleId", "r1");
        bd.putString("roleName", "Knight");
        bd.putString("language", "en");
        bd.putString("devicePlate", "android");
        bd.putString("gameId", "17");
        bd.putString("serverId", "s1");
        bd.putString("appId", "YOUR_FACEBOOK_APP_ID");
        Intent intent = new Intent(game, FacebookSocialActivity.class).putExtras(bd);
        ActivityController<FacebookSocialActivity> controller =
                Robolectric.buildActivity(FacebookSocialActivity.class, intent).setup();
        final FacebookSocialActivity social = controller.get();
        // The grid and its adapter stay null until the friends reply has been handled, so both are
        // checked before the count.
        TestServer.await(() -> grid(social) != null && grid(social).getAdapter() != null
                && grid(social).getAdapter().getCount() == 4);
        return controller;
    }

    /**
     * Looks up a view by resource name instead of by R constant; the result is cast to whatever
     * type the caller expects.
     */
    private static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getResourceId(activity, name));
    }

    private static GridView grid(Activity activity) {
        return view(activity, "gridview_invitable_firends");
    }

    private void tab(Activity activity, String name) {
        view(activity, name).performClick();
    }

    private String latestToast() {
        // Returns "" before any toast has been shown, so callers can compare with equals without a
        // null check.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void socialCentreShowsPlayerInvitesFriendsAndClaimsGifts() {
        FacebookSocialActivity social = openSocialCentre().get();
        assertEquals("Alex Rivera", ((TextView) view(social, "text_username")).getText().toString());
        assertEquals("Total 0 friends accepted your invitation",
                ((TextView) view(social, "text_invited_info")).getText().toString());
        assertEquals(View.VISIBLE, view(social, "social_handle_area").getVisibility());

        GridView grid = grid(social);
        // Checks the first two friends; once they are invited they leave the grid, so its count
        // drops from 4 to 2.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) grid.getAdapter().getView(i, null, grid)
                    .findViewById(ResourceUtils.getResourceId(social, "btn_friends_selector"))).performClick();
        }
        view(social, "btn_social_invite").performClick();
        TestServer.await(() -> server.last("invite") != null && grid.getAdapter().getCount() == 2);
        assertEquals("INV_TOKEN_1,INV_TOKEN_2", server.last("invite").params.get("invitees"));

        // one friend picked, then Select all: each friend is invited once
        ((CheckBox) grid.getAdapter().getView(0, null, grid)
                .findViewById(ResourceUtils.getResourceId(social, "btn_friends_selector"))).performClick();
        view(social, "checkbox_select_all").performClick();
        // The previous invite request is kept so that a new request can be recognised by identity.
        GameServer.Received firstInvite = server.last("invite");
        view(social, "btn_social_invite").performClick();
        // Selecting all after picking one still sends each remaining friend once, and the grid
        // empties.
        TestServer.await(() -> server.last("invite") != firstInvite && grid.getAdapter().getCount() == 0);
        assertEquals("INV_TOKEN_3,INV_TOKEN_4", server.last("invite").params.get("invitees"));

        tab(social, "btn_awards_center");
        TestServer.await(() -> view(social, "gridview_awards_center") != null
                && ((GridView) view(social, "gridview_awards_center")).getAdapter().getCount() == 3);
        GridView gifts = view(social, "gridview_awards_center");
        // the last gift's marker sits where the bar ends once full, as the fill counts up to it
        RelativeLayout bar = view(social, "progressbar_container");
        // The bar holds six children once the gift markers have been added.
        TestServer.await(() -> bar.getChildCount() == 6);
        int dot = view(social, "view_progressbar_hover").getWidth();
        // The last marker is centred on the bar's end: with a 300-pixel bar and a 20-pixel dot,
        // its x is 300 − 10 = 290.
        assertEquals(view(social, "view_progressbar_bg").getWidth() - dot / 2, (int) bar.getChildAt(3).getX());
        View first = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("Gold x100", ((TextView) first.findViewById(
                ResourceUtils.getResourceId(social, "text_target_content"))).getText().toString());
        gifts.performItemClick(first, 0, 0);
        TestServer.await(() -> latestToast().equals("Bronze chest claimed."));

        // The third gift cannot be claimed, so the click gives the refusal toast instead of a
        // claim.
        gifts.performItemClick(null, 2, 2);
        TestServer.await(() -> latestToast().equals("This gift cannot be claimed."));

        tab(social, "btn_awards_myself");
        TestServer.await(() -> ((ListView) view(social, "listview_award_myself")).getAdapter().getCount() == 1);
        ListView awards = view(social, "listview_award_myself");
        awards.performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) social.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking a gift the player owns copies its code to the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("RINGS-1-"));
    }

    @Test
    public void socialCentreButtonsShareLikeNoticeAndClose() {
        ActivityController<FacebookSocialActivity> controller = openSocialCentre();
        FacebookSocialActivity social = controller.get();
        Button facebookShare = view(social, "btn_facebook_share");
        facebookShare.performClick();
        int claimLook = ResourceUtils.getDrawableId(social, "i1_facebook_get_btn");
        // After a share, the button's drawable switches to the claim image; the test waits for
        // that before checking the share request.
        TestServer.await(() -> facebookShare.getBackground() != null
                && shadowOf(facebookShare.getBackground()).getCreatedFromResId() == claimLook);
        assertEquals("FACEBOOK", server.last("share").params.get("shareType"));
        assertTrue(server.last("share").params.get("postId").startsWith("100001_"));
        // A second click claims the share reward and then makes the button unclickable.
        facebookShare.performClick();
        TestServer.await(() -> !facebookShare.isClickable());
        assertEquals("FACEBOOK", server.last("reward").params.get("rewardType"));

        view(social, "btn_line_share").performClick();
        Intent line = shadowOf(social).getNextStartedActivity();
        assertTrue(line.getData().toString().startsWith("line://msg/text/"));
        // The LINE share is reported only after the screen is paused and resumed, as it is when
        // the user comes back from LINE.
        controller.pause().resume();
        TestServer.await(() -> "LINE".equals(server.last("share").params.get("shareType")));

        view(social, "btn_facebook_like").performClick();
        Intent page = shadowOf(social).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The like button opens the fan page in WebViewActivity and reports a like to the server.
        assertEquals("https://fans.example/rings", page.getStringExtra("url"));
        TestServer.await(() -> server.last("like") != null);

        view(social, "btn_facebook_social_question").performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceId(social, "tvTitle"));
        assertEquals("Social centre", title.getText().toString());

        view(social, "btn_facebook_social_close").performClick();
        assertTrue(social.isFinishing());
    }

    @Test
    public void shareButtonsWithoutShareContentTellOfTheNetwork() {
        // With share_content unreachable, both share buttons show the network toast at once and
        // start nothing.
        server.unreachableEndpoints.add("share_content");
        FacebookSocialActivity social = openSocialCentre().get();
        view(social, "btn_facebook_share").performClick();
        assertEquals("Network error", latestToast());
        ShadowToast.reset();
        view(social, "btn_line_share").performClick();
        assertEquals("Network error", latestToast());
        assertNull(shadowOf(social).getNextStartedActivity());
    }

    private File image() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four bytes are enough for a file that exists; the upload check below relies on this
            // size.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    private Map<String, String> shareWithImage(String path) {
        final Map<String, String> result = new HashMap<>();
        // Image shares report through the registered SHARE callback, not through a callback passed
        // in.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SHARE, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> map) {
                result.putAll(map);
                result.put("code", String.valueOf(code));
            }
        });
        Bundle bd = new Bundle();
        bd.putString("loginAccount", "player1");
        bd.putString("achievementId", "a1");
        new FacebookShareImpl(game, bd, path).facebookShareWithImage();
        TestServer.await(() -> result.containsKey("code"));
        return result;
    }

    @Test
    public void shareWithImageUploadsSharesAndIsRewarded() throws IOException {
        Map<String, String> result = shareWithImage(image().getPath());
        assertEquals("1", result.get("code"));
        assertEquals("Share reward sent.", result.get("msg"));
        // The recorded image parameter ends with ".jpg:4", matching the four-byte file that
        // image() wrote.
        assertTrue(server.last("get_share_content").params.get(SocialApi.IMAGE_PARAM).endsWith(".jpg:4"));
        assertTrue(server.last("get_share_reward").params.get("postId").startsWith("100001_"));
    }

    @Test
    public void shareWithImageFailsOnAReplyWithoutData() throws IOException {
        final AtomicBoolean timeAnswered = new AtomicBoolean();
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every reply is {"result":1} with no data, except /common/time once timeAnswered is set;
        // the body is read first so the client finishes sending.
        bare.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            boolean time = timeAnswered.get() && exchange.getRequestURI().getPath().endsWith("/common/time");
            byte[] out = (time ? "{\"result\":1,\"data\":{\"timestamp\":1}}" : "{\"result\":1}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        bare.start();
        System.setProperty("atlas.server", "http://127.0.0.1:" + bare.getAddress().getPort());
        Constant.initBasicURL(game);
        try {
            String path = image().getPath();
            // The first share fails at the time step; the second gets a timestamp but still fails
            // on a later reply that has no data.
            assertEquals("0", shareWithImage(path).get("code"));
            timeAnswered.set(true);
            assertEquals("0", shareWithImage(path).get("code"));
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void shareWithMissingImageFails() {
        Map<String, String> result = shareWithImage("/no/such/shot.jpg");
        assertEquals("0", result.get("code"));
        assertEquals("file not exists!", result.get("msg"));
        // A missing file fails before any request, so no time request is made.
        assertEquals(null, server.last("common/time"));
    }

    @Test
    public void sharePhotoGivesThePostIdOrFails() throws IOException {
        final Map<String, String> result = new HashMap<>();
        SDKCallback callback = new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> map) {
                // Clearing first keeps a postId from an earlier result out of a later one.
                result.clear();
                result.putAll(map);
                result.put("code", String.valueOf(code));
            }
        };
        new FacebookShareImpl().facebookSharePhoto(game, image().getPath(), callback);
        TestServer.await(() -> result.containsKey("code"));
        assertEquals("1", result.get("code"));
        assertNotNull(result.get("postId"));

        // A missing file makes the callback run synchronously with code 0 and no postId, which is
        // why there is no wait here.
        new FacebookShareImpl().facebookSharePhoto(game, "/no/such.jpg", callback);
        assertEquals("0", result.get("code"));
        assertFalse(result.containsKey("postId"));
    }
}
