// Stand-in for the Unity engine's player view: an empty FrameLayout; messages to the game's
// scripts are printed to standard out instead of reaching C#.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + arg + ")");
    }

    public void configurationChanged(Configuration newConfig) {
    }
}
