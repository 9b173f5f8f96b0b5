/*
 * A modal dialog built from the layout "r1_sdk_resupply_dialog". View ids are looked up by name
 * through ResourceUtils. It has a content area and up to two buttons. The setters return this so
 * calls can be chained, for example new ResupplyDialog(a).setContent(text).setClickListener("OK",
 * null, l). Content can be plain text or a custom view. Button labels can be given as strings or
 * as resource ids; a null or empty label hides that button. After each label change,
 * changeSplitStatus keeps the dividers and the button row in step with the buttons that are
 * visible. Either button dismisses the dialog and then calls the matching listener method.
 */
package com.qualevel.gamesdk.function.billing.resupply.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevel.gamesdk.callback.OnBtnClickListener;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.view.BaseDialog;

public class ResupplyDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = "ResupplyDialog";

    private FrameLayout mFlContent;
    private TextView mTvContent;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private LinearLayout mLlBtn;
    private View vertical_split;
    private View horizontal_split;

    /**
     * Kept so the int-based overloads can turn resource ids into strings.
     */
    private Activity mActivity;
    private OnBtnClickListener mListener;

    public ResupplyDialog(Activity context) {
        super(context);
        mActivity = context;
        initView(context);
    }

    private void initView(Activity context) {
        LogHelper.e(TAG, "initView");

        // Touches outside the dialog do not close it unless setCanceled(true) is called later.
        setCanceledOnTouchOutside(false);

        View contentViewRoot = LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context, "r1_sdk_resupply_dialog"), null);

        setContentView(contentViewRoot);

        mFlContent = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "fl_content"));
        mTvContent = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        mTvConfirm = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "tv_confirm"));
        mTvCancel = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "tv_cancel"));
        mLlBtn = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "ll_btn"));
        vertical_split = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "vertical_split"));
        horizontal_split = contentViewRoot.findViewById(ResourceUtils.getResourceId(context, "horizontal_split"));

        // Both buttons share onClick, which tells them apart by comparing views.
        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * false blocks both closing by outside touch and cancelling by the back key, because it also
     * calls setCancelable.
     */
    public ResupplyDialog setCanceled(boolean isCanceled) {
        LogHelper.e(TAG, "setCanceled flag=" + isCanceled);

        setCanceledOnTouchOutside(isCanceled);
        setCancelable(isCanceled);
        return this;
    }

    public ResupplyDialog setContent(String content) {
        LogHelper.e(TAG, "setContent content=" + content);

        // Null or empty text changes nothing, so any earlier content stays on screen; the
        // resource-id overload relies on this when its lookup fails.
        if (!StringVerifyUtil.isEmpty(content)) {
            if (mFlContent != null)
                mFlContent.setVisibility(View.VISIBLE);
            if (mTvContent != null) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(content);
            }
        }
        return this;
    }

    /**
     * 设置内容
     *
     * @param withoutTranslationContentResId 内容资源id，无需翻译
     */
    public ResupplyDialog setContent(int withoutTranslationContentResId) {
        LogHelper.d(TAG, "setContent resId = " + withoutTranslationContentResId);

        String content = null;
        try {
            // An unknown id throws here. The exception is caught and logged, content stays null,
            // and the call that follows does nothing.
            content = mActivity.getString(withoutTranslationContentResId);
        } catch (Exception e) {
            LogHelper.w(TAG, "setContent error = " + e.getMessage());
        }
        return setContent(content);
    }

    /**
     * The text view is hidden and the view is appended to the content frame. Calling this again
     * adds another view instead of replacing the first one.
     */
    public ResupplyDialog setContent(View content) {
        if (content != null && mTvContent != null && mFlContent != null) {
            mFlContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            mFlContent.addView(content);
        }
        return this;
    }

    public ResupplyDialog setClickListener(String confirmText, String cancelText, OnBtnClickListener onBtnClickListener) {
        // The listener is replaced on every call and may be null; the buttons still dismiss the
        // dialog without it.
        mListener = onBtnClickListener;

        boolean confirmVisible = false;
        if (StringVerifyUtil.isNotEmpty(confirmText)) {
            confirmVisible = true;
            mTvConfirm.setVisibility(View.VISIBLE);
            mTvConfirm.setText(confirmText);
        } else {
            mTvConfirm.setVisibility(View.GONE);
        }

        boolean cancelVisible = false;
        if (StringVerifyUtil.isNotEmpty(cancelText)) {
            cancelVisible = true;
            mTvCancel.setVisibility(View.VISIBLE);
            mTvCancel.setText(cancelText);
        } else {
            mTvCancel.setVisibility(View.GONE);
        }

        // Example: confirmText "OK" and cancelText null show the button row, the horizontal
        // divider and the confirm button, and hide the vertical divider and the cancel button.
        changeSplitStatus(confirmVisible, cancelVisible);
        return this;
    }

    /**
     * 设置监听
     *
     * @param withoutTranslationConfirmTextResId 确定按钮文本资源id，无需翻译
     * @param withoutTranslationCancelTextResId  取消按钮文本资源id，无需翻译
     * @param onBtnClickListener                 监听接口
     */
    public ResupplyDialog setClickListener(int withoutTranslationConfirmTextResId, int withoutTranslationCancelTextResId, OnBtnClickListener onBtnClickListener) {
        LogHelper.d(TAG, "setClickListener confirmTextResId = " + withoutTranslationConfirmTextResId);
        LogHelper.d(TAG, "setClickListener cancelTextResId = " + withoutTranslationCancelTextResId);

        String confirmText = null;
        // -1 means "no button". A failed lookup also leaves the text null, so that button is
        // hidden too.
        if (withoutTranslationConfirmTextResId != -1) {
            try {
                confirmText = mActivity.getString(withoutTranslationConfirmTextResId);
            } catch (Exception e) {
                LogHelper.w(TAG, "setClickListener confirmTextResId error = " + e.getMessage());
            }
        }

        String cancelText = null;
        if (withoutTranslationCancelTextResId != -1) {
            try {
                cancelText = mActivity.getString(withoutTranslationCancelTextResId);
            } catch (Exception e) {
                LogHelper.w(TAG, "setClickListener cancelTextResId error = " + e.getMessage());
            }
        }
        return setClickListener(confirmText, cancelText, onBtnClickListener);
    }

    /**
     * 按钮为空时隐藏分隔线
     */
    private void changeSplitStatus(boolean confirmVisible, boolean cancelVisible) {
        // If either divider is missing from the layout, the button row's visibility is left as it
        // is as well.
        if (horizontal_split == null || vertical_split == null)
            return;
        // With no buttons, the whole row and the divider above it are hidden.
        if (!confirmVisible && !cancelVisible) {
            horizontal_split.setVisibility(View.GONE);
            mLlBtn.setVisibility(View.GONE);
        } else {
            horizontal_split.setVisibility(View.VISIBLE);
            mLlBtn.setVisibility(View.VISIBLE);
        }

        // The vertical divider appears only when both buttons are visible, since it sits between
        // them.
        if (confirmVisible && cancelVisible) {
            vertical_split.setVisibility(View.VISIBLE);
        } else {
            vertical_split.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is already dismissed when the listener runs. Clicks on any other view are
        // ignored.
        if (v.equals(mTvConfirm)) {
            dismiss();
            if (mListener != null)
                mListener.onConfirm();
        } else if (v.equals(mTvCancel)) {
            dismiss();
            if (mListener != null)
                mListener.onCancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the parent, so key handling is the same as BaseDialog's.
        return super.onKeyDown(keyCode, event);
    }
}
