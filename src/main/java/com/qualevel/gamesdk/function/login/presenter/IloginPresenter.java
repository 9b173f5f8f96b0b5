/*
 * Separates login dialogs from the platform that serves them. Each call receives the hosting
 * activity, and the results of login and registration come back through a ResultCallback. The
 * lifecycle methods and onActivityResult mirror the host activity's own callbacks, one method for
 * each.
 */
package com.qualevel.gamesdk.function.login.presenter;

import android.app.Activity;
import android.content.Intent;

import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.login.ResultCallback;

/**
 * What a login screen asks of its platform: logins, register, its web pages, closing, and the
 * activity's lifecycle.
 */
public interface IloginPresenter {

    void showFindPwdDialog(Activity activity, String findPwdUrl);

    void doRegisterAction(Activity activity, String name, String pwd, ResultCallback callback);

    void showService(Activity activity, String url);

    void login(Activity activity, UserType type, String name, String pwd, ResultCallback callback);

    void showPrivacy(Activity activity, String url);

    void close(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
