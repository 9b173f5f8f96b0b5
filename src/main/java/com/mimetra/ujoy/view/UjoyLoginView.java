/*
 * Builds the login screen and routes its actions through a presenter. The constructor inflates the
 * layout, wires widgets, loads remembered credentials and the saved-account list, then creates
 * UjoyLoginPresenterImpl. Button taps call the presenter with this view as the ResultCallback, so
 * onSuccess and onError receive the outcome and forward it to the SDK's LOGIN callback. Saved
 * accounts live in preferences as a flat name/password array that initLocalData, the popup's
 * AccountListAdapter and onItemClick all index in pairs. Activity results are passed on to the
 * presenter.
 */
package com.mimetra.ujoy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.data.UserType;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.BussinessCallsUtils;
import com.qualevel.gamesdk.function.login.ResultCallback;
import com.qualevel.gamesdk.function.login.presenter.IloginPresenter;
import com.qualevel.gamesdk.function.login.view.IDialog;
import com.qualevel.gamesdk.function.login.view.IView;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.mimetra.ujoy.login.UjoyLoginPresenterImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UjoyLoginView extends IView implements AdapterView.OnItemClickListener, ResultCallback {

    public static final String TAG = UjoyLoginView.class.getSimpleName();

    private EditText etAccount, etPassword;
    private Button btnLogin, btnOpenRegister;
    private ImageView ivClose, ivAccountList, ivQuestion, ivFB, ivDirect, ivLogo;

    private PopupWindow accountListPopup;

    private IDialog registerDialog;
    private Activity mActivity = null;
    /**
     * Logo tap counter, kept across taps and reset to zero after the sixth.
     */
    private int clickLogoTime = 0;
    /**
     * Flat array from preferences: index 2k is the name and 2k+1 the password of saved account k.
     */
    private String[] accountInfo;

    private IloginPresenter presenter;

    /**
     * Static, so each new login view overwrites the URL built by the previous one.
     */
    private static String FIND_PWD_URL = null;

    public UjoyLoginView(Context context) {
        super(context);
        mActivity = (Activity) context;
        inflate(context, ResourceUtils.getLayoutId(mActivity, "b1_sdk_activity_login"), this);
        // initView must run before initLocalData, which hides the ivAccountList view that initView
        // looks up.
        initView();
        initLocalData();

        /**
        * 创建Presenter
        */
        presenter = new UjoyLoginPresenterImpl(mActivity);

        // The recovery URL carries the app language as zone and a fixed device=1 query parameter.
        FIND_PWD_URL = Constant.PHP_PASSPORT_URL + "index/forgetPwd?" + "zone=" + UserInformation.getInstance().getAppLanguage() + "&device=1";
    }

    private void showRegisterDialog() {
        // A new register dialog is built on each tap, sharing this view's presenter.
        registerDialog = new UjoyRegisterDialog(mActivity, presenter);
        registerDialog.show();
    }

    private void showAccountList() {
        // Built lazily on the first tap, after layout, because initPopWindow reads the width of
        // the account field's parent, which is zero before layout.
        if (accountListPopup == null)
            initPopWindow();

        // the popup also closes on an item tap or a touch outside it, so its own state is asked
        if (!accountListPopup.isShowing()) {
            accountListPopup.showAsDropDown(findViewById(ResourceUtils.getResourceId(mActivity, "ivAccount")), 0, 30);
        } else {
            accountListPopup.dismiss();
        }
    }

    private void initView() {
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "etAccount"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(mActivity, "etPassword"));

        // Combining the text class with the password variation masks the typed characters; the
        // typeface is then reset because password input switches the field to a monospace font.
        etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etPassword.setTypeface(Typeface.DEFAULT);

        btnLogin = (Button) findViewById(ResourceUtils.getResourceId(mActivity, "btnLogin"));
        btnOpenRegister = (Button) findViewById(ResourceUtils.getResourceId(mActivity, "btnOpenRegister"));
        ivClose = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivClose"));
        ivAccountList = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivAccountList"));
        ivQuestion = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivQuestion"));
        ivFB = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivFB"));
        ivDirect = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "ivDirect"));
        ivLogo = (ImageView) findViewById(ResourceUtils.getResourceId(mActivity, "iv_sdk_logo"));

        etAccount.setText(ApplicationPrefUtils.getRememberUserData(mActivity, ""));
        etPassword.setText(ApplicationPrefUtils.getRememberPwdData(mActivity, ""));

        // This view is the text watcher for both fields, so afterTextChanged runs on every edit of
        // either one.
        etAccount.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);

        btnLogin.setOnClickListener(this);
        btnOpenRegister.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        ivQuestion.setOnClickListener(this);
        ivFB.setOnClickListener(this);
        ivDirect.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
        etAccount.setText(ApplicationPrefUtils.getRememberUserData(mActivity, ""));
        etPassword.setText(ApplicationPrefUtils.getRememberPwdData(mActivity, ""));

        // The flag comes from the SDK's metaData; a missing key becomes the string "null", which
        // parses as false, so the close icon stays visible unless the value reads "true" in any
        // letter case.
        boolean isLoginCloseStatus = Boolean
                .parseBoolean(String.valueOf(AtlasGameSDK.metaData.get("Atlas.LoginCloseStatus")));
        if (isLoginCloseStatus) {
            ivClose.setVisibility(View.INVISIBLE);
        }
    }

    private void initPopWindow() {
        // The first argument is the popup's content view, replaced below by the inflated list
        // layout; the popup is 300 pixels tall and focusable.
        accountListPopup = new PopupWindow(etAccount, ((View) etAccount.getParent()).getWidth(), 300, true);
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "b1_sdk_pop_account_list"), null);
        ListView lvAccountList = (ListView) view.findViewById(ResourceUtils.getResourceId(mActivity, "lvAccountList"));
        // The adapter copies the accountInfo array loaded at construction; deletions inside it
        // update preferences and its own list, not this array.
        lvAccountList.setAdapter(new AccountListAdapter(mActivity, accountInfo, new AccountListAdapter.Callback() {

            @Override
            public void empty() {
                etAccount.setText("");
                etPassword.setText("");
                ApplicationPrefUtils.setRememberUserData(mActivity, "");
                ApplicationPrefUtils.setRememberPwdData(mActivity, "");
                accountListPopup.dismiss();
            }
        }));
        lvAccountList.setOnItemClickListener(this);
        accountListPopup.setContentView(view);
        accountListPopup.setTouchable(true);
        // A background drawable is set so touches outside the popup can dismiss it.
        accountListPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initLocalData() {
        // init accountList data
        accountInfo = ApplicationPrefUtils.getAccountInfo(mActivity);
        // Fewer than two entries means no complete name/password pair, so the list icon is hidden.
        if (accountInfo == null || accountInfo.length < 2) {
            ivAccountList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnLogin)) {
            LogHelper.i(TAG, "NORMAL LOGIN");
            // Both fields are trimmed before login, so surrounding spaces never reach the
            // presenter.
            String name = etAccount.getText().toString().trim();
            String pwd = etPassword.getText().toString().trim();
            presenter.login(mActivity, UserType.NORMAL_TYPE, name, pwd, this);
        } else if (v.equals(btnOpenRegister)) {
            LogHelper.i(TAG, "REGISTER");
            showRegisterDialog();
        } else if (v.equals(ivFB)) {
            LogHelper.i(TAG, "FACEBOOK LOGIN");
            // The FACEBOOK and ANYNOMOUS routes pass null credentials; the presenter forwards them
            // with the type to LoginManager.login.
            presenter.login(mActivity, UserType.FACEBOOK_TYPE, null, null, this);
        } else if (v.equals(ivDirect)) {
            LogHelper.i(TAG, "ANYNOMOUS LOGIN");
            presenter.login(mActivity, UserType.ANYNOMOUS_TYPE, null, null, this);
        } else if (v.equals(ivClose)) {
            LogHelper.i(TAG, "close activity[" + mActivity + "]");
            presenter.close(mActivity);
        } else if (v.equals(ivAccountList)) {
            showAccountList();
        } else if (v.equals(ivQuestion)) {
            LogHelper.i(TAG, "FORGET PASSWORD");
            presenter.showFindPwdDialog(mActivity, FIND_PWD_URL);
        } else if (v.equals(ivLogo)) {
            LogHelper.i(TAG, "LOGO");
            clickLogoTime++;
            // Only the sixth tap uploads; e.g. taps 1 to 5 just increment, tap 6 sends the upload
            // and resets the counter, so tap 12 sends again.
            if (clickLogoTime == 6) {
                // 上传激活记录
                BussinessCallsUtils.getInstance().uploadADParams(mActivity, "4", new NetUtil.DataCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject reply) {
                        LogHelper.i(TAG, "uploadADParams" + " success!");
                        LogHelper.i(TAG, "reply:" + reply.toString());
                        if (reply != null) {
                            try {
                                // Shows the reply's msg field, or the text "null" when the reply
                                // has no msg.
                                String msg = reply.optString("msg", "null");
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.i(TAG, "uploadADParams" + " error:" + error);
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();

                    }
                });

                clickLogoTime = 0;
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Map<String, String> args) {
        // On success the welcome toast is shown, the LOGIN callback gets the status and args from
        // the presenter, and the hosting activity is finished.
        WelcomeToast welcomtoast = new WelcomeToast(mActivity);
        welcomtoast.show();

        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN).onResult(statusCode, args);
        mActivity.finish();
    }

    @Override
    public void onError(int statusCode, String msg) {
        // On error the activity stays open for another attempt; the message goes to a toast and to
        // the LOGIN callback under the key msg.
        CommonUtils.showToast(mActivity, msg);
        Map<String, String> args = new HashMap<String, String>();
        args.put("msg", msg);
        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN).onResult(statusCode, args);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The login button is only dimmed to 30% opacity when either field is empty; it stays
        // clickable.
        if (TextUtils.isEmpty(etAccount.getText()) || TextUtils.isEmpty(etPassword.getText())) {// 控制登录按钮为鲜明
            btnLogin.setAlpha(0.3f);
        } else {
            btnLogin.setAlpha(1f);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Preferences are reread because deletions in the popup changed the stored list; rows map
        // to pairs, e.g. position 1 reads indices 2 and 3.
        accountListPopup.dismiss();
        accountInfo = ApplicationPrefUtils.getAccountInfo(mActivity);
        etAccount.setText(accountInfo[position * 2]);
        etPassword.setText(accountInfo[position * 2 + 1]);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded to the presenter, which passes it on to LoginManager.
        presenter.onActivityResult(activity, requestCode, resultCode, data);
    }
}
