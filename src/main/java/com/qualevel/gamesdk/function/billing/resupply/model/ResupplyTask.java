/*
 * One retryable resupply attempt for a saved purchase. execute stores the activity, pool, queue
 * and callback, then either finishes a succeeded task or submits a Runnable that counts the
 * attempt and posts the purchase entity to the store callback URL. When the request returns, the
 * result flags are set, a failed task is appended to the queue again, and execute runs once more.
 * Each result therefore feeds the next decision. On success the saved file is deleted and
 * onSuccess is reported. At MAX_RESUPPLY_TIME attempts onFailure is reported. In both cases
 * destory clears the task's state.
 */
package com.qualevel.gamesdk.function.billing.resupply.model;

import android.app.Activity;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.function.billing.resupply.manager.QueueManager;
import com.qualevel.gamesdk.function.billing.resupply.manager.ThreadPoolManager;
import com.qualevel.gamesdk.function.billing.resupply.util.PurchaseFileUtils;
import com.qualevel.gamesdk.net.DoRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ResupplyTask {

    /**
     * REINGAME marks tasks reloaded from saved files, and PURCHASE marks a purchase just made. The
     * value sets the isPurchase flag sent with the request.
     */
    public static final int REINGAME = 1;
    public static final int PURCHASE = 2;
    public static final String TAG = "ResupplyTask";
    /**最大补单次数*/
    public static final int MAX_RESUPPLY_TIME = 3;

    private int mRunPos = PURCHASE;
    /**
     * Counts attempts when the Runnable starts, not when it ends. Atomic because a pool thread
     * writes it while other threads read it in execute.
     */
    private AtomicInteger mSupplyTimes = new AtomicInteger(0);
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);
    private AtomicBoolean mIsSuccess = new AtomicBoolean(false);
    private Runnable mTask = null;
    private PurchaseInfo mPurchaseInfo;
    private ThreadPoolManager mThreadPoolManager = null;
    private QueueManager mQueueManager = null;
    private Activity mActivity;
    private ResupplyCallback mCallback;

    public ResupplyTask(int runPos, PurchaseInfo purchaseInfo){
        this.mRunPos = runPos;
        this.mPurchaseInfo = purchaseInfo;
    }

    public void execute(Activity activity, ThreadPoolManager threadPoolManager,
                        QueueManager queueManager){

        execute(activity, threadPoolManager, queueManager, null);
    }

    public void execute(Activity activity, ThreadPoolManager threadPoolManager,
                        QueueManager queueManager, ResupplyCallback callback){
        // Any missing argument makes the call do nothing. A finished activity therefore ends the
        // retry chain without calling the callback.
        if(!CommonUtils.isValidActivity(activity) ||
                threadPoolManager == null || queueManager == null){
            return ;
        }

        LogHelper.i(TAG, "execute task isSuccess = " + isSuccess()
                + " times = " + getSupplyTimes());

        this.mActivity = activity;
        this.mCallback = callback;
        this.mThreadPoolManager = threadPoolManager;
        this.mQueueManager = queueManager;

        // Success is checked before the attempt count, so a request that succeeds on the third try
        // still reports onSuccess.
        if(isSuccess()){
            // Delete the local storage file after a successful resupply
            PurchaseFileUtils.deleteFile(
                    activity, getPurchaseInfo().getFileName());
            // destory nulls mPurchaseInfo, so the file name has to be read before this call.
            destory();
            mQueueManager.remove(this);
            if(callback != null){
                callback.onSuccess();
            }
        } else {
            //Reach the maximum supplementary time
            if(getSupplyTimes() == MAX_RESUPPLY_TIME){
                // Example: attempts 1, 2 and 3 all fail. After the third result getSupplyTimes()
                // is 3, which equals MAX_RESUPPLY_TIME, so onFailure is called.
                destory();
                mQueueManager.remove(this);
                if(callback != null){
                    callback.onFailure();
                }
            }
            runTask();
        }
    }

    private void runTask(){
        // Built once per task and reused for each retry. It reads the fields when it runs instead
        // of capturing their values.
        if(mTask == null){
            mTask = new Runnable() {
                @Override
                public void run() {
                    if(mIsRunning != null){
                        mIsRunning.set(true);
                    }
                    if(mSupplyTimes != null){
                        mSupplyTimes.getAndIncrement();
                    }
                    // do request
                    doRequest();
                }
            };
        }
        // The pool receives the task itself and submits getTask(), so mTask must be set before
        // this call.
        mThreadPoolManager.runTask(this);
    }

    private void doRequest(){
        // With no entity, nothing is sent and no result callback fires, so the task is never
        // re-queued or reported.
        if(mPurchaseInfo == null ||
                mPurchaseInfo.getPurchaseRequestEntity() == null){
            return ;
        }
        //Execute request
        HttpRequestEntity entity = mPurchaseInfo.getPurchaseRequestEntity();
        RequestModel requestModel = new RequestModel(Constant.PHP_STORE_URL +
                "google_play/callback", entity);

        // Only PURCHASE tasks send true; tasks reloaded by init send false.
        boolean isPurchase = getRunPosition() == ResupplyTask.PURCHASE;
        DoRequestUtils.doRequest(mActivity, requestModel,
                isPurchase, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                if(mIsSuccess != null){
                    mIsSuccess.set(true);
                }
                if(mIsRunning != null){
                    mIsRunning.set(false);
                }
                LogHelper.d(
                        TAG, "doRequest callbackSuccess result = "
                                + (reply == null ? "" : reply.toString()));
                afterExecute();
            }
            @Override
            public void callbackError(String error) {
                if(mIsSuccess != null){
                    mIsSuccess.set(false);
                }
                if(mIsRunning != null){
                    mIsRunning.set(false);
                }

                LogHelper.d(
                        TAG, "doRequest callbackError error = " + error);
                afterExecute();
            }
        });
    }

    private void loop() {
        if(getRunPosition() == REINGAME && mQueueManager != null &&
                mQueueManager.getQueueSize() > 0 && mThreadPoolManager != null){
            execute(mActivity, mThreadPoolManager, mQueueManager);
        }else {
            destory();
        }
    }

    private void afterExecute(){
        if(!isSuccess()){
            // A failed task is appended to the queue again before execute retries it. execute
            // removes it once it succeeds or reaches the attempt limit.
            mQueueManager.add(this);
        }
        execute(mActivity, mThreadPoolManager, mQueueManager, mCallback);
    }

    /**
     * Get run task
     */
    public Runnable getTask(){
        return mTask;
    }

    /**
     * Get current Supply Times
     */
    public int getSupplyTimes(){
        // Returns 0 after destory has nulled the counter. The two getters below likewise return
        // false.
        return mSupplyTimes == null ? 0 : mSupplyTimes.get();
    }

    /**
     * Get task isRunning status value
     */
    public boolean isRunning(){
        return mIsRunning == null ? false : mIsRunning.get();
    }

    /**
     * Get task isSuccess status value
     */
    public boolean isSuccess(){
        return mIsSuccess == null ? false : mIsSuccess.get();
    }

    /**
     * Get current Supply run position
     */
    public int getRunPosition(){
        return mRunPos;
    }

    /**
     * Get Purchase info
     */
    public PurchaseInfo getPurchaseInfo(){
        return mPurchaseInfo;
    }

    /**
     * Release the task's state
     */
    public void destory(){
        // Nulling mTask makes ThreadPoolManager.runTask skip this task from now on.
        mTask = null;
        mPurchaseInfo = null;
        mSupplyTimes = null;
        mIsSuccess = null;
        mIsRunning = null;
    }

    /**
     * Either method runs on the thread that delivers the request result, or on the thread that
     * called execute.
     */
    public interface ResupplyCallback{
        void onSuccess();

        void onFailure();
    }
}
