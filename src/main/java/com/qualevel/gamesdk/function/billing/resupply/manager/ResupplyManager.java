/*
 * Drives resupply of purchases through a lazily created singleton that holds one QueueManager and
 * one ThreadPoolManager. init loads saved PurchaseInfo records as in-game tasks. A new purchase
 * instead clears the queue, puts that purchase at the front and saves it to a file. Each public
 * show method posts to the UI thread and shows a ResupplyDialog whose confirm button drains the
 * queue, popping tasks and calling execute on each. For a purchase, the callback closes the
 * activity on success or shows a remind dialog offering customer service on failure.
 */
package com.qualevel.gamesdk.function.billing.resupply.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.qualevel.gamesdk.callback.OnBtnClickListener;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.billing.resupply.model.PurchaseInfo;
import com.qualevel.gamesdk.function.billing.resupply.model.ResupplyTask;
import com.qualevel.gamesdk.function.billing.resupply.util.PurchaseFileUtils;
import com.qualevel.gamesdk.function.billing.resupply.view.ResupplyDialog;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.MD5Util;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.WebViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResupplyManager {

    public static final String TAG = "ResupplyManager";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile ResupplyManager instance;
    private QueueManager mQueueManager;
    private ThreadPoolManager mThreadPoolManager;

    public static ResupplyManager getInstance(){
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null){
            synchronized (ResupplyManager.class){
                if (instance == null){
                    instance = new ResupplyManager();
                }
            }
        }
        return instance;
    }

    private ResupplyManager(){
        this.mQueueManager = new QueueManager();
        this.mThreadPoolManager = new ThreadPoolManager();
    }

    /**
     * Initialization
     */
    public synchronized void init(Context context){
        // Every stored purchase becomes a REINGAME task, appended in the order the list returns.
        // Nothing runs here; showReInGameResupplyDialog must follow for the tasks to be sent.
        // Calling init twice queues a second task per record, because add does not check for
        // existing entries.
        List<PurchaseInfo> purchaseInfos =
                PurchaseFileUtils.getAllPurchaseInfo(context);

        if(purchaseInfos != null && purchaseInfos.size() > 0) {
            for(PurchaseInfo purchaseInfo : purchaseInfos) {
                ResupplyTask task = new ResupplyTask(
                        ResupplyTask.REINGAME, purchaseInfo);
                mQueueManager.add(task);
            }
        }
    }

    /**
     * Insert a supplement task into the queue
     */
    private synchronized void insertResupplyInfo(Context context, HttpRequestEntity requestEntity){
        if(requestEntity != null && mQueueManager != null){
            String orderId = requestEntity.getValue("orderId");
            String cpOrderId = requestEntity.getValue("cpOrderId");

            // The file name is the MD5 of orderId followed by cpOrderId, so the same pair always
            // maps to the same file. A null value becomes the text "null" in the concatenation.
            String fileName = MD5Util.getMd5(orderId + cpOrderId);
            PurchaseInfo purchaseInfo = new PurchaseInfo(fileName, requestEntity);

            ResupplyTask task = new ResupplyTask(
                    ResupplyTask.PURCHASE, purchaseInfo);
            // Position 0 puts the purchase ahead of anything queued. showPurchaseDialog clears the
            // queue just before, so this is normally the only task.
            mQueueManager.insert(task, 0);
            // save file
            PurchaseFileUtils.saveDataInFile(context, purchaseInfo);
        }
    }

    /**
     * Show In Game Supply dialog
     */
    public void showReInGameResupplyDialog(Activity activity) {
        // Posted to the UI thread so the dialog is built there. Any exception while building it is
        // printed and swallowed, so a failed dialog does not reach the caller.
        if (CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showReInGameDialog(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Show In Game Supply dialog
     */
    private void showReInGameDialog(final Activity activity) {
        // Nothing is shown when the queue is empty, for example when init found no saved purchases
        // or the activity is no longer valid.
        if(mQueueManager != null && mQueueManager.getQueueSize() > 0 &&
                CommonUtils.isValidActivity(activity)){
            LogHelper.e(TAG, "show dialog");
            new ResupplyDialog(activity).setCanceled(false).setContent(
                    ResourceUtils.getStringId(activity, "r1_sdk_ingame_resupply_tips"))
                    .setClickListener(
                            ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1,
                            new OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            doReInGameResupply(activity);
                        }
                        @Override
                        public void onCancel() {}
                    }).show();
        }
    }

    /**
     * Start In Game Supply tasks
     */
    private void doReInGameResupply(final Activity activity){
        if(mThreadPoolManager == null || mQueueManager == null){
            return ;
        }
        // Runs on the UI thread. execute only hands the network work to the pool, so this loop
        // empties the queue without waiting for any result. A task whose request fails appends
        // itself again later, from its result callback, after this loop has already ended.
        while (mQueueManager.getQueueSize() > 0){
            LogHelper.i(TAG, "doReInGameResupply queue size = " +
                    mQueueManager.getQueueSize());
            ResupplyTask task = mQueueManager.pop();
            task.execute(activity, mThreadPoolManager, mQueueManager);
        }
    }

    /**
     * Show Purchase Supply Dialog
     */
    public void showPurchaseResupplyDialog(Activity activity, HttpRequestEntity requestEntity){
        if (CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showPurchaseDialog(activity, requestEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Show Purchase Supply Dialog
     */
    private void showPurchaseDialog(final Activity activity,
                                    HttpRequestEntity requestEntity){
        // Clearing first drops any in-memory REINGAME tasks, so the confirm loop only sends this
        // purchase. Their saved files are not touched here.
        mQueueManager.clear();
        insertResupplyInfo(activity, requestEntity);
        if (CommonUtils.isValidActivity(activity)) {
            new ResupplyDialog(activity).setCanceled(false).setContent(
                    ResourceUtils.getStringId(activity, "r1_sdk_purchase_resupply_tips"))
                    .setClickListener(
                            ResourceUtils.getStringId(activity, "r1_sdk_confirm"), -1,
                            new OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            doPurchaseResupply(activity);
                        }
                        @Override
                        public void onCancel() {}
                    }).show();
        }
    }

    /**
     * Start Purchase Supply task
     */
    private void doPurchaseResupply(final Activity activity){
        if(mThreadPoolManager == null || mQueueManager == null){
            return ;
        }
        while (mQueueManager.getQueueSize() > 0){
            LogHelper.i(TAG, "doPurchaseResupply queue size = " +
                    mQueueManager.getQueueSize());
            ResupplyTask task = mQueueManager.pop();
            // The callback lets the task report its final outcome: success closes the purchase
            // activity, and failure replaces it with the remind dialog.
            task.execute(activity, mThreadPoolManager, mQueueManager,
                    new ResupplyTask.ResupplyCallback() {
                @Override
                public void onSuccess() {
                    if(activity != null){
                        activity.finish();
                    }
                }
                @Override
                public void onFailure() {
                    // showRemindDialog posts to the UI thread itself, so it can be called from
                    // whatever thread delivers the task's result.
                    showRemindDialog(activity);
                }
            });
        }
    }

    /**
     * Show Purchase Mistake Dialog
     */
    public void showRemindDialog(Activity activity){
        if (CommonUtils.isValidActivity(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showRemind(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Show Purchase Mistake Dialog
     */
    private void showRemind(final Activity activity){
        if (CommonUtils.isValidActivity(activity)) {
            // The content view is inflated from a layout resource looked up by name at run time.
            // Both buttons finish the activity; confirm opens customer service first.
            View view = LayoutInflater.from(activity).inflate(
                    ResourceUtils.getLayoutId(activity, "r1_sdk_resupply_remid_content"), null);
            new ResupplyDialog(activity).setCanceled(false).setContent(view)
                    .setClickListener(
                            ResourceUtils.getStringId(activity, "r1_sdk_contact_service"),
                            ResourceUtils.getStringId(activity, "r1_sdk_retry_later"),
                            new OnBtnClickListener() {
                        @Override
                        public void onConfirm() {
                            contactService(activity);
                            if(activity != null){
                                activity.finish();
                            }
                        }
                        @Override
                        public void onCancel() {
                            if(activity != null){
                                activity.finish();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Contact Customer Service
     */
    private void contactService(Activity activity){
        // Customer service needs a logged-in user. Otherwise only a warning is logged, and in
        // showRemind the activity still finishes.
        if (!UserInformation.getInstance().getLoginStatus()) {
            LogHelper.w(TAG, "contactService error msg = not login!");
            return;
        }

        String serverId = ApplicationPrefUtils.getServerCode(activity);
        Map<String, Object> requestChatParams = new HashMap<>();
        requestChatParams.put("serverId", serverId);
        // The chat page URL is built with the stored server code as a parameter. A null result
        // means no page is opened.
        String withSessionURL = WebViewUtil.URLWrapperUtils(
                activity,
                WebViewUtil.WebType.SUBMIT,
                requestChatParams);
        if (null != withSessionURL) {
            // Opened through ACTION_VIEW, so the system chooses the app that shows the page.
            Uri uri = Uri.parse(withSessionURL);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
