// Stand-in for Facebook sign-in: a login always succeeds, as the stand-in's user, with a new token
// ("EAAB<user id>.<random>") for the asked permissions, made the current token, and answers on the
// main looper; logOut clears it.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static final long SIXTY_DAYS = 60L * 24 * 3600 * 1000;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The manager is ignored here; the SDK delivers the result through it from onActivityResult.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = new AccessToken("EAAB" + GraphRequest.ME[0][0] + "." + UUID.randomUUID(),
                permissions, new Date(System.currentTimeMillis() + SIXTY_DAYS));
        AccessToken.setCurrentAccessToken(token);
        final FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    answer.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
