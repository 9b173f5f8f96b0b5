// Stand-in for the game's HTTP server: a plain server on loopback that answers the SDK's endpoints
// from in-memory accounts, orders and social data. Every reply is {"result":1|0,"msg":..,"data":..}.
// Signs are not checked.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    /** USER_TYPE of a reply: 0 a normal account, 1 a guest, 2 a Facebook account. */
    static final int NORMAL = 0, GUEST = 1, FACEBOOK = 2;

    /** One request the server received: its path and form fields. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    static class Account {
        String id, name, password, email = "", bindingUser = "";
        int type;
        boolean bound;
    }

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    final Map<String, SocialData.Player> players = new HashMap<>();
    final Set<String> shareTokens = new HashSet<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private int nextId = 1000;

    /** The newest version code; check_version answers UPDATE 1 to anything older. */
    public volatile int latestVersionCode = 1;
    /** Whether ismobileopen2 reports third-party payment as open. */
    public volatile boolean thirdPartyPayment = false;
    /** While set, every request is dropped unanswered, as when the network fails. */
    public volatile boolean unreachable = false;
    /** Endpoints whose requests are dropped unanswered, as when the network fails for them alone. */
    public final Set<String> unreachableEndpoints = ConcurrentHashMap.newKeySet();
    public volatile String downloadUrl = "https://play.example/store/apps/details?id=com.ujoy.rings";

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on a free loopback port and returns the base URL, such as http://127.0.0.1:41234. */
    public String start() {
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request whose path ends with the given endpoint, or null. */
    public Received last(String endpoint) {
        List<Received> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith("/" + endpoint)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (unreachable || unreachableEndpoints.contains(path.substring(path.lastIndexOf('/') + 1))) {
            exchange.close();
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = contentType != null && contentType.startsWith("multipart/")
                ? parseMultipart(body, contentType) : parseForm(new String(body, StandardCharsets.UTF_8));
        if (exchange.getRequestURI().getRawQuery() != null) {
            params.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
        }
        received.add(new Received(path, params));
        JSONObject reply;
        try {
            synchronized (this) {
                reply = answer(path, params);
            }
        } catch (JSONException e) {
            reply = fail(e.toString());
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Answers one endpoint; the social endpoints are in SocialData. */
    JSONObject answer(String path, Map<String, String> p) throws JSONException {
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith("/google_play/submit")) {
            String orderId = "GP" + (nextId++);
            orders.put(orderId, p.get("productId"));
            return ok(new JSONObject().put("orderId", orderId));
        }
        if (path.endsWith("/google_play/callback")) {
            return orders.containsKey(p.get("orderId")) ? ok(new JSONObject().put("orderId", p.get("orderId")))
                    : fail("order not found");
        }
        switch (endpoint) {
            case "check_version": {
                int version = parseInt(p.get("packageVersion"));
                return ok(new JSONObject().put("UPDATE", version < latestVersionCode ? 1 : 0)
                        .put("DOWNLOAD_URL", downloadUrl));
            }
            case "register": {
                String name = p.get("loginName");
                if (name == null || name.isEmpty() || accounts.containsKey(name)) {
                    return fail("The account name is already taken.");
                }
                Account a = newAccount(name, NORMAL);
                a.password = p.get("loginPwd");
                a.bound = true;
                return ok(profile(a));
            }
            case "login": {
                Account a = accounts.get(p.get("loginName"));
                if (a == null || a.password == null || !a.password.equals(p.get("loginPwd"))) {
                    return fail("Wrong account or password.");
                }
                return ok(profile(a));
            }
            case "directLogin":
                return ok(profile(account("GUEST" + shortId(p.get("loginId")), GUEST)));
            case "facebook":
                return ok(profile(account("FCBK" + facebookUser(p.get("accessToken")), FACEBOOK)));
            case "check_bind": {
                Account a = accounts.get(p.get("loginName"));
                boolean bound = a != null && a.bound;
                return ok(new JSONObject().put("IS_BINDING", bound ? 1 : 0)
                        .put("BINDING_USER", a == null ? "" : a.bindingUser));
            }
            case "ismobileopen2":
                return thirdPartyPayment ? ok(new JSONObject()) : fail("third-party payment is closed");
            case "addServer":
            case "installInfo":
                return ok(new JSONObject());
            case "index.php":
                return ok(new JSONObject()).put("msg", "Received " + p.size() + " configuration values.");
            default:
                JSONObject social = SocialData.answer(this, path, p);
                return social != null ? social : fail("unknown endpoint " + path);
        }
    }

    private Account newAccount(String name, int type) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.name = name;
        a.type = type;
        accounts.put(name, a);
        return a;
    }

    private Account account(String name, int type) {
        Account a = accounts.get(name);
        return a != null ? a : newAccount(name, type);
    }

    /** The order ids handed out by google_play/submit. */
    public synchronized Set<String> orders() {
        return new HashSet<>(orders.keySet());
    }

    /** Marks an account as bound to another login, as the bind page would. */
    public synchronized void bind(String loginName, String bindingUser) {
        Account a = accounts.get(loginName);
        a.bound = true;
        a.bindingUser = bindingUser;
    }

    /** The Facebook user of a stand-in token "EAAB<user id>.<random>". */
    private static String facebookUser(String token) {
        int dot = token == null ? -1 : token.indexOf('.');
        return dot > 4 ? token.substring(4, dot) : shortId(token);
    }

    private static String shortId(String text) {
        String s = text == null ? "" : text.replaceAll("[^A-Za-z0-9]", "");
        return s.length() > 12 ? s.substring(0, 12) : s;
    }

    private static JSONObject profile(Account a) throws JSONException {
        return new JSONObject().put("ID", a.id).put("LOGIN_ACCOUNT", a.name).put("EMAIL", a.email)
                .put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000))
                .put("BINDING_USER", a.bindingUser).put("IS_BINDING", a.type == NORMAL || a.bound ? 1 : 0)
                .put("USER_TYPE", a.type).put("GAME_TOKEN", "TOKEN" + a.id + "x" + System.nanoTime() % 100000);
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", "success").put("data", data);
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("result", 0).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** Form fields of a multipart body; a file part is kept as "filename:size". */
    static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> params = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            int fileAt = part.indexOf("filename=\"");
            params.put(name, fileAt >= 0 && fileAt < headerEnd
                    ? part.substring(fileAt + 10, part.indexOf('"', fileAt + 10)) + ":" + value.length()
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
