package com.qualevel.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualevel.gamesdk.net.NetRequestUtils;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * Test helper: starts the game-server stand-in and points the "atlas.server" setting at it, and
 * waits for answers that arrive on the main looper.
 */
public class TestServer {

    public static GameServer start() {
        try {
            GameServer server = new GameServer();
            // start() returns the server's base URL, which the SDK's URL constants are built from.
            System.setProperty("atlas.server", server.start());
            // as in the app, the SDK's request helper is first used on the main thread
            NetRequestUtils.getInstance();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many requests the server received whose path ends with the given endpoint. */
    public static int count(GameServer server, String endpoint) {
        int n = 0;
        // Matching by suffix lets an endpoint be counted whatever path precedes it.
        for (GameServer.Received r : server.received()) {
            n += r.path.endsWith(endpoint) ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before every check so posted callbacks run. The short sleep
            // gives network threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
