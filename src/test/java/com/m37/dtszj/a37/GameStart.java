/*
 * Boots the app the way a tap on its launcher icon would and prints what a player sees after the
 * first login request. The steps run in one order: start the local game server and publish its
 * address as the atlas.server system property, start capturing standard output, build the launch
 * activity, call SDKLogin, and build the next activity if one was started. Between steps
 * runMainLooper idles the main looper for a fixed wall-clock time, so work posted from other
 * threads, such as network replies, also runs.
 */
package com.m37.dtszj.a37;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalderio.mgame.plugin.UnityMessages;
import com.jalderio.mgame.plugin.UnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/**
 * The start, not a test: starts the game-server stand-in on loopback, launches the app as Android
 * does, makes the game's first call (SDKLogin), and prints the screen on top and the messages sent
 * to Unity. Run it with: mvn -q -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        System.setProperty("atlas.server", server.start());
        System.out.println("Game server stand-in at " + System.getProperty("atlas.server"));
        // Capture starts before launch so messages sent during start-up are kept.
        UnityMessages unity = new UnityMessages();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity top = Robolectric.buildActivity(UnityTestActivity.class, launch).setup().get();
            runMainLooper(1000);

            UnityPlugin.SDKLogin();
            runMainLooper(1000);
            // If SDKLogin opened a screen, it is built so that its views, not the game's, get
            // printed.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                runMainLooper(500);
            }
            System.out.println("Screen on top: " + top.getClass().getName());
            printTexts(top.getWindow().getDecorView());
        } finally {
            unity.close();
            server.stop();
        }
        // sent() still reads the captured buffer after close.
        System.out.println("Sent to Unity: " + (unity.sent().isEmpty() ? "nothing yet" : "\n" + unity.sent()));
    }

    private static void runMainLooper(long millis) throws InterruptedException {
        // Idles every 20 ms until the time runs out, so 1000 ms gives roughly 50 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // An invisible or zero-width view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins; an empty field shows its hint in parentheses, and a view with neither
            // prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println("  [" + shown + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
