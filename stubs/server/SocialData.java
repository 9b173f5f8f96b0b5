// Part of the game-server stand-in: the Facebook social centre's endpoints and the in-game share,
// answered from in-memory state kept per login account.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SocialData {

    /** Gift centre rewards: id, name, reward text, invited friends needed. */
    static final Object[][] GIFTS = {{1, "Bronze chest", "Gold x100", 1}, {2, "Silver chest", "Gold x300", 3},
            {3, "Golden chest", "Gold x1000,Gem x10", 5}};

    static class Player {
        int acceptNum;
        int shareF, shareL;
        final Set<Integer> claimed = new HashSet<>();
        final List<JSONObject> records = new ArrayList<>();
    }

    private static Player player(GameServer server, Map<String, String> p) {
        return server.players.computeIfAbsent(String.valueOf(p.get("loginAccount")), k -> new Player());
    }

    /** The reply of a social endpoint, or null when the path is none of them. */
    static JSONObject answer(GameServer server, String path, Map<String, String> p) throws JSONException {
        Player me = player(server, p);
        if (path.endsWith("/common/time")) {
            return GameServer.ok(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000));
        }
        if (path.endsWith("/social/basic")) {
            return GameServer.ok(new JSONObject().put("ACCEPT_NUM", me.acceptNum).put("SHARE_STATUS_F", me.shareF)
                    .put("SHARE_STATUS_L", me.shareL).put("FANS_PAGE", "https://fans.example/rings")
                    .put("NOTICE_TITLE", "Social centre").put("NOTICE_MESSAGE", "Invite friends and share to win gifts.")
                    .put("INVITE_TITLE", "Join me in Rings").put("INVITE_MESSAGE", "Come and play Rings with me!"));
        }
        if (path.endsWith("/social/share_content")) {
            return GameServer.ok(new JSONObject()
                    .put("FACEBOOK", new JSONObject().put("TITLE", "Rings").put("DESCRIPTION", "Play Rings with me")
                            .put("THUMB", "https://fans.example/rings/thumb.png").put("LINK", "https://fans.example/rings"))
                    .put("LINE", new JSONObject().put("DESCRIPTION", "Play Rings with me")
                            .put("LINK", "https://fans.example/rings")));
        }
        if (path.endsWith("/social/like")) {
            return GameServer.ok(new JSONObject());
        }
        if (path.endsWith("/social/invite")) {
            String invitees = p.get("invitees");
            if (invitees == null || invitees.isEmpty()) {
                return GameServer.fail("No friends invited.");
            }
            me.acceptNum += invitees.split(",").length;
            return GameServer.ok(new JSONObject().put("requestId", p.get("requestId")));
        }
        if (path.endsWith("/social/reward_list")) {
            JSONArray list = new JSONArray();
            for (Object[] gift : GIFTS) {
                int id = (Integer) gift[0], target = (Integer) gift[3];
                int state = me.claimed.contains(id) ? 2 : me.acceptNum >= target ? 1 : 0;
                list.put(new JSONObject().put("ID", id).put("NAME", gift[1]).put("REWARD_TEXT", gift[2])
                        .put("TARGET_COUNT", target).put("REWARD_STATE", state));
            }
            return GameServer.ok(new JSONObject().put("reward_list", list));
        }
        if (path.endsWith("/social/reward")) {
            return claim(me, p.get("rewardType"), GameServer.parseInt(p.get("rewardId")));
        }
        if (path.endsWith("/social/reward_record")) {
            JSONArray list = new JSONArray();
            for (JSONObject record : me.records) {
                list.put(record);
            }
            return GameServer.ok(new JSONObject().put("record_list", list));
        }
        if (path.endsWith("/social/share")) {
            String type = p.get("shareType");
            if ("FACEBOOK".equals(type) && me.shareF == 0) {
                me.shareF = 1;
            } else if ("LINE".equals(type) && me.shareL == 0) {
                me.shareL = 1;
            }
            return GameServer.ok(new JSONObject().put("shareType", type));
        }
        if (path.endsWith("/ingame/get_share_content")) {
            if (!p.containsKey("image")) {
                return GameServer.fail("No image uploaded.");
            }
            String token = "SHARE" + System.nanoTime();
            server.shareTokens.add(token);
            return GameServer.ok(new JSONObject().put("TITLE", "My Rings moment").put("LINK", "https://fans.example/rings")
                    .put("THUMB", "https://fans.example/rings/shots/" + token + ".jpg")
                    .put("DESCRIPTION", "Look what I did in Rings").put("TOKEN", token));
        }
        if (path.endsWith("/ingame/get_share_reward")) {
            return server.shareTokens.remove(p.get("token")) ? GameServer.ok(new JSONObject()).put("msg", "Share reward sent.")
                    : GameServer.fail("Unknown share.");
        }
        return null;
    }

    private static JSONObject claim(Player me, String type, int rewardId) throws JSONException {
        String name;
        if ("FACEBOOK".equals(type) || "LINE".equals(type)) {
            boolean facebook = "FACEBOOK".equals(type);
            if ((facebook ? me.shareF : me.shareL) != 1) {
                return GameServer.fail("Share first to claim this gift.");
            }
            if (facebook) {
                me.shareF = 2;
            } else {
                me.shareL = 2;
            }
            name = "Share gift";
            me.records.add(record(name, type, "Sent to your mailbox", 1));
        } else {
            Object[] gift = null;
            for (Object[] g : GIFTS) {
                if ((Integer) g[0] == rewardId) {
                    gift = g;
                }
            }
            if (gift == null || me.claimed.contains(rewardId) || me.acceptNum < (Integer) gift[3]) {
                return GameServer.fail("This gift cannot be claimed.");
            }
            me.claimed.add(rewardId);
            name = (String) gift[1];
            me.records.add(record(name, "INVITE", "RINGS-" + rewardId + "-" + (1000 + me.records.size()), 2));
        }
        return GameServer.ok(new JSONObject().put("rewardType", type)).put("msg", name + " claimed.");
    }

    private static JSONObject record(String name, String how, String state, int type) throws JSONException {
        return new JSONObject().put("DATE", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))
                .put("NAME", name).put("GOT_TYPE", how).put("STATE_DISPLAY", state).put("AWARD_TYPE", type);
    }
}
