/*
 * Reports an app start to Google Analytics and to the backend's installInfo endpoint, keeping a
 * first-run flag. onCreate sends an optional analytics app view, sets UserInformation's first-run
 * flag from the stored first-start flag, and then starts attempt 1 of the backend report.
 * startGMTracker builds the signed report on a pool thread, resolving the Google advertising id
 * and caching it in preferences. It retries after a network error, up to three attempts in total.
 * The stored first-start flag is set to true only when the backend answers with result 1, so runs
 * count as first runs until one report is accepted.
 */
package com.qualevel.gamesdk.function.ad;

import android.app.Activity;
import android.os.Bundle;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.net.DoRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SDKTrackerManager {
    /**
     * The activity serves as the Context for preferences, analytics and requests, and is held for
     * as long as retries continue.
     */
    private Activity mActivity;

    public SDKTrackerManager(Activity activity){

        mActivity = activity;
    }

    public void onCreate(){
        //Google analytics 代码添加
        String ga_userId = AtlasGameSDK.reflectSDKConfigValue("GA_USER_ID");
        // Only an empty GA_USER_ID skips analytics; any other value is used as the tracking id.
        if(!"".equals(ga_userId)) {
            GoogleAnalytics mAnalytics = GoogleAnalytics.getInstance(mActivity);
            mAnalytics.getLogger().setLogLevel(0);

            // Assign a tracking ID
            Tracker mTracker = mAnalytics.newTracker(ga_userId);

            // Assign a screen name
            mTracker.setScreenName(AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));


            // One app-view hit is sent per onCreate, under the game code as the screen name.
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }

        boolean isFirst = ApplicationPrefUtils.getFirstStartFlag(mActivity);
        // The stored flag is false until a report succeeds, so its absence gives firstRunFlag 1,
        // and a stored true gives 0.
        if(!isFirst){
        	UserInformation.getInstance().setFirstRunFlag(1);
        }else{
        	UserInformation.getInstance().setFirstRunFlag(0);
        }
        
        startGMTracker(1);
    }

    private void startGMTracker(final int requestCount){
        // The attempt number starts at 1 and rises on each error, so at most three requests are
        // made: attempts 1, 2 and 3 run, and a call with 4 returns at once.
        if(requestCount > 3){
            return;
        }

        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String timeStamp = CommonUtils.getSystemTimeMillis();
                // The advertising id is fetched only when the cached value is empty, and whatever
                // comes back is cached and set, even if it is still empty.
                String gpid = ApplicationPrefUtils.getGoogleAdveriseId(mActivity);
                if(StringVerifyUtil.isEmpty(gpid)) {
                    gpid = CommonUtils.getGoogleAdvertisingId(mActivity);
                    ApplicationPrefUtils.setGoogleAdveriseId(mActivity, gpid);
                }
                //拿不到 GID的时候也传一次为空
                UserInformation.getInstance().setGpid(gpid);

                String secretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
                String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
                String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");

                // Sign order is gameId, gameCode, timestamp, secretKey; the key itself is not
                // sent.
                String encryptionSign = CommonUtils.getMd5EncryptionStr(gameId+gameCode+timeStamp+secretKey);
                Bundle requestBundle = new Bundle();
                requestBundle.putString("gameId", gameId);  //游戏ID
                requestBundle.putString("timeStamp", timeStamp);
                requestBundle.putString("gameCode", gameCode);  //游戏标识
                requestBundle.putString("sign", encryptionSign);

                HttpRequestEntity httpRequestEntity = new HttpRequestEntity(requestBundle);
                NetUtil.DataCallback<JSONObject> mSendCallback = new NetUtil.DataCallback<JSONObject>() {

                    @Override
                    public void callbackError(String error) {
                        // Only transport errors retry; a reply with a result other than 1 neither
                        // retries nor sets the first-start flag.
                        startGMTracker(requestCount+1);
                    }

                    @Override
                    public void callbackSuccess(JSONObject reply) {

                        int retValue = reply.optInt("result");
                        if (retValue == 1) {
                            // Storing true here makes later starts report firstRunFlag 0.
                            ApplicationPrefUtils.setFirstStartFlag(mActivity, true);
                        }
                    }
                };
                DoRequestUtils.doRequest(mActivity,new RequestModel(Constant.PHP_SERVER_URL + "installInfo" , httpRequestEntity), false, mSendCallback);
            }
        });

    }
}
