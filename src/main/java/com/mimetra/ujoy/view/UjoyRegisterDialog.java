/*
 * A registration dialog that collects an account, a password and its confirmation, and checks the
 * terms checkbox before sending the account to the login presenter. The dialog itself is the text
 * watcher and click listener for its widgets, so afterTextChanged keeps the register button in
 * step with the three fields and onClick routes every tap. On a register tap the dialog hides
 * itself while the presenter works; success forwards the result to the LOGIN callback and closes
 * the flow, while an error shows a snackbar and reopens the same dialog with its fields intact.
 */
package com.mimetra.ujoy.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.login.ResultCallback;
import com.qualevel.gamesdk.function.login.presenter.IloginPresenter;
import com.qualevel.gamesdk.function.login.view.IDialog;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.view.SnackBar;

import java.util.Map;

public class UjoyRegisterDialog extends IDialog{
    private EditText etRegisterAccount, etRegisterPassword, etConfirmPassword;
    private ImageView ivAgree;
    private TextView tvService, tvPrivacy;
    private Button btnRegister;

    /**
     * Starts true to match ivAgree.setSelected(true) in init; onClick flips both together so the
     * flag and the icon never disagree.
     */
    private boolean isAgree = true;
    private String SERVICE_URL = null;
    private String PRIVACY_URL = null;


    public UjoyRegisterDialog(Context context, IloginPresenter presenter) {
        super(context, presenter);
        // Both links take the app language once, at construction, so a language change later is
        // not seen by an existing dialog.
        this.SERVICE_URL = Constant.PHP_MOBILE_URL + "terms?zone=" + UserInformation.getInstance().getAppLanguage() ;
        this.PRIVACY_URL = Constant.PHP_MOBILE_URL + "privacy?zone=" + UserInformation.getInstance().getAppLanguage();
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "b1_sdk_dialog_register"), null);
        init(view);
        setContentView(view);
		getWindow().setWindowAnimations(ResourceUtils.getStyleId(mContext, "register_dialog_anim"));
    }

    private void init(View view){
        etRegisterAccount = (EditText)view.findViewById(ResourceUtils.getResourceId(mContext, "etRegisterAccount"));
        etRegisterPassword = (EditText)view.findViewById(ResourceUtils.getResourceId(mContext, "etRegisterPassword"));
        // Resetting the typeface after the password input type keeps these fields in the same font
        // as the account field, since Android switches password fields to monospace.
        etRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etRegisterPassword.setTypeface(Typeface.DEFAULT);

        etConfirmPassword = (EditText)view.findViewById(ResourceUtils.getResourceId(mContext, "etConfirmPassword"));
        etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etConfirmPassword.setTypeface(Typeface.DEFAULT);

        ivAgree = (ImageView)view.findViewById(ResourceUtils.getResourceId(mContext, "ivAgree"));
        tvService = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext, "tvService"));
        tvPrivacy = (TextView)view.findViewById(ResourceUtils.getResourceId(mContext, "tvPrivacy"));
        btnRegister =(Button)view.findViewById(ResourceUtils.getResourceId(mContext, "btnRegister"));

        ivAgree.setSelected(true);
        // Disabled until afterTextChanged sees text in all three fields.
        btnRegister.setEnabled(false);

        etRegisterAccount.addTextChangedListener(this);
        etRegisterPassword.addTextChangedListener(this);
        etConfirmPassword.addTextChangedListener(this);

        ivAgree.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }


    public void onClick(View v) {
        if (v.equals(ivAgree)){
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        } else if (v.equals(tvService)) {
            // The casts here require the dialog to be built with an Activity context, or a tap
            // throws ClassCastException.
            presenter.showService((Activity)mContext, SERVICE_URL);
        } else if (v.equals(tvPrivacy)) {
            presenter.showPrivacy((Activity)mContext, PRIVACY_URL);
        } else if (v.equals(btnRegister)) {
            register((Activity)mContext);
        }
    }

    /**
     * One watcher serves all three fields, so it ignores s and checks every field; with account
     * "a", password "b" and an empty confirmation the button stays disabled and gray.
     */
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(etRegisterAccount.getText())
                && !TextUtils.isEmpty(etRegisterPassword.getText())
                && !TextUtils.isEmpty(etConfirmPassword.getText())){
            btnRegister.setEnabled(true);
            btnRegister.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "orange")));
        } else {
            btnRegister.setEnabled(false);
            btnRegister.setTextColor(mContext.getResources().getColor(ResourceUtils.getColorId(mContext, "gray")));
        }
    }

    public void dismiss() {
        // The keyboard is hidden and focus cleared only when one of the fields holds focus, so the
        // dialog does not reopen with the keyboard up.
        if (etRegisterAccount.hasFocus() || etRegisterPassword.hasFocus() || etConfirmPassword.hasFocus()){
            InputMethodManager inputmanger = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(etRegisterAccount.getWindowToken(), 0);
            inputmanger.hideSoftInputFromWindow(etRegisterPassword.getWindowToken(), 0);
            inputmanger.hideSoftInputFromWindow(etConfirmPassword.getWindowToken(), 0);
            etRegisterAccount.clearFocus();
            etRegisterPassword.clearFocus();
            etConfirmPassword.clearFocus();
        }
        super.dismiss();
    }


    private void register(final Activity activity) {
        if (isAgree) {
            String account = etRegisterAccount.getText().toString().trim();
            String pwd = etRegisterPassword.getText().toString().trim();
            String confirm= etConfirmPassword.getText().toString().trim();
            // Values are trimmed here but not in afterTextChanged, so a field holding only spaces
            // enables the button yet a tap does nothing.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(confirm)) {
                // When the check fails, focus moves to the confirmation field and an error toast
                // shows; nothing is sent.
                if (!StringVerifyUtil.isPasswdLegal(pwd, confirm)){
                    etConfirmPassword.requestFocus();
                    Toast.makeText(activity, ResourceUtils.getStringId(mContext,"error_cpasswd"), Toast.LENGTH_SHORT).show();
                } else {
                    presenter.doRegisterAction(activity, account, pwd, new ResultCallback(){
                        public void onSuccess(int statusCode, Map<String, String> params) {
                            // A successful registration reports through the LOGIN callback, so the
                            // host receives it like a login with the server's status and params.
                            SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN).onResult(statusCode, params);
                            UjoyRegisterDialog.this.dismiss();
                            presenter.close(activity);
                        }

                        public void onError(int statusCode, String errorMsg) {
                            SnackBar snackBar = new SnackBar(activity, errorMsg);
                            snackBar.setOnhideListener(new SnackBar.OnHideListener() {
                                @Override
                                public void onHide() {
                                    // show() reuses the same content view, so the account and
                                    // passwords typed earlier are still there for another try.
                                    UjoyRegisterDialog.this.show();
                                }
                            });
                            snackBar.show();
                        }
                    });
                    // The dialog hides as soon as the request starts; the callbacks either close
                    // everything or bring it back.
                    this.dismiss();
                }
            }
        } else {
            // With the agreement unchecked no field is checked and nothing is sent; only the
            // agreement message is shown.
            String agreement = activity.getString(ResourceUtils.getStringId(mContext, "dialog_agreement_text"));
            CommonUtils.showToast(activity, agreement);
        }
    }

}
