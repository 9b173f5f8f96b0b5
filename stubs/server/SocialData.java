// Part of the game-server stand-in: the Facebook social centre's endpoints, answered from
// in-memory data. Filled in with the social centre.
package server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SocialData {

    /** The reply of a social endpoint, or null when the path is none of them. */
    static JSONObject answer(GameServer server, String path, Map<String, String> p) throws JSONException {
        return null;
    }
}
