/*
 * Runs one Google Play in-app purchase on an IabHelper, from billing setup to telling the store
 * server to deliver the goods. Control passes through chained listener fields: setupListener
 * queries the inventory, and queryFinishedListener then does one of two things. If owned purchases
 * remain, it consumes and redelivers them; otherwise it posts a signed order request, and
 * orderCallback launches the purchase flow on the reply. After the purchase,
 * purchaseFinishedListener consumes it and consumeFinishedListener calls asyncRequestSendGoods.
 * Every step reads and writes the shared purchaseBundle. Each failure path finishes the activity,
 * reports a failure to the game's PURCHASE callback, or saves a record through report.
 */
package com.qualevel.gamesdk.function.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.qualevel.gamesdk.callback.SDKCallbackInstance;
import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.data.RequestModel;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.function.billing.gp.lib.IabHelper;
import com.qualevel.gamesdk.function.billing.gp.lib.IabResult;
import com.qualevel.gamesdk.function.billing.gp.lib.Inventory;
import com.qualevel.gamesdk.function.billing.gp.lib.Purchase;
import com.qualevel.gamesdk.function.billing.gp.lib.SkuDetails;
import com.qualevel.gamesdk.function.billing.resupply.manager.ResupplyManager;
import com.qualevel.gamesdk.function.db.DBHelper;
import com.qualevel.gamesdk.function.facebook.FacebookWrapper;
import com.qualevel.gamesdk.net.DoRequestUtils;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.PackageUtil;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.MaterialDialog;
import com.qualevel.gamesdk.view.activity.BaseActivity;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GooglePlayV3Activity extends BaseActivity {
	private static final String TAG = GooglePlayV3Activity.class.getSimpleName();

	/**
	 * billing service setup failed
	 */
	public static final int GOOGLE_SERVICE_INIT_FAIL = 10000;

	/**
	 * querying the inventory / product info failed
	 */
	public static final int QUERY_PRODUCT_INFO_FAIL = 10001;

	/**
	 * api server return errorMsg / param is error
	 */
	public static final int GET_ORDERID_FAIL = 10003;

	/**
	 * purchase flow failed
	 */
	public static final int PURCHASE_FAIL = 10004;

	/**
	 * consume product failed
	 */
	public static final int CONSUME_FAIL = 10005;

	/**
	 * delivering the goods failed
	 */
	public static final int SEND_GOOD_FAIL = 10006;

	/**
	 * Created only when GOOGLE_API_KEY is configured; onDestroy disposes it and sets it back to
	 * null.
	 */
	private IabHelper mIabHelper;
	/**
	 * Read with String.valueOf, so a missing "productId" extra becomes the text "null" here.
	 */
	private String purchaseSku;
	/**
	 * Extras of the launching intent, used as the mutable parameter map for the order request, the
	 * delivery requests and failure reports; keys such as "sign" and "timeStamp" written by one
	 * step are overwritten by the next.
	 */
	private Bundle purchaseBundle;
	/**
	 * Null when the key is missing (mIabHelper is then null too); otherwise false until setup
	 * succeeds, and onDestroy disposes the helper only when it is true.
	 */
	private AtomicBoolean iabSetupStatus = null;

	/**
	 * Sku of the purchase whose delivery ends the activity; returned to the game as "productId" on
	 * success.
	 */
	private String callbackSku;
	/**
	 * Latest delivery request built by asyncRequestSendGoods, handed to the resupply dialog when
	 * the finishing delivery request fails.
	 */
	private HttpRequestEntity sendGoodEntity;
	/**
	 * Last purchase seen by any listener, even a failed one; report adds its original JSON when
	 * the bundle has no "purchaseData" yet.
	 */
	private Purchase mCurrentPurchase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LogHelper.i(TAG, "onCreate");
		Intent intent = getIntent();
		purchaseBundle = intent.getExtras();
		purchaseSku = String.valueOf(purchaseBundle.get("productId"));

		// Without the public key no helper can be built, so the flow ends at once with a failure
		// result.
		String googleKey = AtlasGameSDK.reflectSDKConfigValue("GOOGLE_API_KEY");
		if (TextUtils.isEmpty(googleKey)) {
			LogHelper.e(TAG, "------onCreate--------reflectValueSDKConfigValue:GOOGLE_API_KEY is null");
			purchaseException(GET_ORDERID_FAIL, "GOOGLE_API_KEY is null", true);
		} else {
			iabSetupStatus = new AtomicBoolean(false);
			mIabHelper = new IabHelper(this, googleKey);
			mIabHelper.enableDebugLogging(true);
			mIabHelper.startSetup(setupListener);

			// Every call to report is reached only from listeners or callbacks started on this
			// branch, so DBHelper is ready before report saves anything.
			DBHelper.getInstance().init(this);
		}
	}

	/**
	 * On success the helper is marked ready and the inventory is queried with sku details for the
	 * single requested sku. On failure the game gets GET_ORDERID_FAIL while the saved record
	 * carries GOOGLE_SERVICE_INIT_FAIL.
	 */
	IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			if (result.isFailure()) {
				LogHelper.d(TAG, "---onIabSetupFinished---" + result.getMessage());

				purchaseException(GET_ORDERID_FAIL, result.getMessage(), true);

				report(GOOGLE_SERVICE_INIT_FAIL, result.getMessage());

			} else {
				// From here on onDestroy will dispose the helper.
				iabSetupStatus.compareAndSet(false, true);

				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add(purchaseSku);
				mIabHelper.queryInventoryAsync(true, skuList, queryFinishedListener);
			}
		}
	};

	/**
	 * Owned purchases found in the inventory take priority: they are consumed and redelivered, and
	 * no new order is placed in that run. Only when none are owned is the order request built and
	 * sent.
	 */
	IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {

			if (result.isFailure()) {
				LogHelper.d(TAG, "---onQueryInventoryFinished---" + "result:" + result.getMessage());

				purchaseException(PURCHASE_FAIL, result.getMessage(), true);

				report(QUERY_PRODUCT_INFO_FAIL, result.getMessage());

			} else {

				List<Purchase> purchasedList = inv.getAllPurchases();
				LogHelper.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.toString());
				if (purchasedList.size() > 0) {
					LogHelper.d(TAG, "-----onQueryInventoryFinished----" + purchasedList.size());
					mIabHelper.consumeAsync(purchasedList, consumeMultiListener);
				} else {
					// The price fields stay empty strings when no SkuDetails came back for the
					// sku, so the sign and the request still carry both keys.
					String localCurrency = "";
					String localMoney = "";
					SkuDetails skuDetails = inv.getSkuDetails(purchaseSku);
					LogHelper.d(TAG, "---skuDetails---:" + skuDetails);
					if (skuDetails != null) {
						localCurrency = skuDetails.getCurrencyCode();
						localMoney = skuDetails.getPriceMicros();
					}

					String time = CommonUtils.getSystemTimeMillis();
					String userId = UserInformation.getInstance().getUserId();
					String scretKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
					String loginAccount = UserInformation.getInstance().getLogin_account();

					String gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
					String serverId = purchaseBundle.getString("serverId");
					String outOrderID = purchaseBundle.getString("cpOrderId");
					// This local shadows the field and uses getString, so it is null rather than
					// "null" when the extra is absent or not a String.
					String purchaseSku = purchaseBundle.getString("productId");

					// The digest depends on this exact field order; a null value enters the
					// concatenation as the text "null".
					String sign = scretKey + gameId + serverId + loginAccount + purchaseSku + outOrderID + localMoney + localCurrency + time;
					String encryptionSign = CommonUtils.getMd5EncryptionStr(sign);

					// These keys are written into purchaseBundle itself, so they also travel in
					// later delivery requests and in failure reports.
					purchaseBundle.putString("loginAccount", loginAccount);
					purchaseBundle.putString("userId", userId);
					purchaseBundle.putString("localMoney", localMoney);
					purchaseBundle.putString("localCurrency", localCurrency);
					purchaseBundle.putString("sign", encryptionSign);
					purchaseBundle.putString("timeStamp", time);
					purchaseBundle.putString("gameId", gameId);
					purchaseBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));

					HttpRequestEntity requestEntity = new HttpRequestEntity(purchaseBundle);
					LogHelper.d(TAG, "---HttpRequestEntity---:" + requestEntity);
					DoRequestUtils.doRequest(GooglePlayV3Activity.this, new RequestModel(Constant.PHP_STORE_URL + "google_play/submit", requestEntity), true, orderCallback);
				}

			}

		}
	};

	/**
	 * Responses 1 and -1005 end the flow as a cancel with the localized cancel text and no saved
	 * record; any other failure reaches the game as CONSUME_FAIL and is recorded as PURCHASE_FAIL.
	 */
	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			mCurrentPurchase = info;
			if (result.isFailure()) {
				if (result.getResponse() == 1 || result.getResponse() == -1005) {
					// user cancel purchase
					String msg = getString(ResourceUtils.getStringId(GooglePlayV3Activity.this, "ujoy_cancel_text"));
					purchaseException(GOOGLE_SERVICE_INIT_FAIL, msg, true);
				} else {
					purchaseException(CONSUME_FAIL, result.getMessage(), true);

					report(PURCHASE_FAIL, result.getMessage());
				}
			} else {
				// The purchase is consumed before the server is told; delivery is requested only
				// from consumeFinishedListener once consumption succeeds.
				mIabHelper.consumeAsync(info, consumeFinishedListener);
			}
		}
	};

	/**
	 * A failed consumption reaches the game as SEND_GOOD_FAIL and is recorded as CONSUME_FAIL.
	 */
	IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			mCurrentPurchase = purchase;
			if (result.isFailure()) {
				purchaseException(SEND_GOOD_FAIL, result.getMessage(), true);

				report(CONSUME_FAIL, result.getMessage());
			} else {
				// A single purchase is always the last node, so success finishes the activity and
				// reports back to the game.
				asyncRequestSendGoods(purchase, true);
			}
		}
	};

	/**
	 * Purchases and results are paired by index. Failed consumptions are only recorded, and each
	 * successful one gets a delivery request. Only index resultsSize - 1 uses the finishing
	 * callback: with three results, indexes 0 and 1 use sendGoodsCallback and index 2 uses
	 * sendGoodsCallbackWithFinish. When that last one fails, none of the requests uses the
	 * finishing callback.
	 */
	IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {

		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			int resultsSize = results.size();
			for (int i = 0; i < resultsSize; i++) {
				mCurrentPurchase = purchases.get(i);
				IabResult result = results.get(i);
				if (result.isFailure()) {
					LogHelper.d(TAG, "OnConsumeMultiFinishedListener----" + purchases.get(i).toString());
					report(CONSUME_FAIL, result.getMessage());
				} else {
					LogHelper.d(TAG, "OnConsumeMultiFinishedListener----" + "consume finished:" + purchases.get(i).getSku());

					boolean theLastNode = false;
					Purchase purchasedItem = purchases.get(i);

					if (i == resultsSize - 1) {
						theLastNode = true;
					}
					asyncRequestSendGoods(purchasedItem, theLastNode);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LogHelper.i(TAG, "onDestroy");
		// A helper whose setup never succeeded is left undisposed here.
		if (mIabHelper != null && iabSetupStatus.get()) {
			mIabHelper.dispose();
			mIabHelper = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.i(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.i(TAG, "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.i(TAG, "onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.i(TAG, "onRestart");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogHelper.i(TAG, "onConfigurationChanged");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the purchase screen's result to the helper, which completes the flow launched
		// from orderCallback with request code 188.
		mIabHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A "result" of 1 means the order was created. Its data.orderId is passed as the last argument
	 * of launchPurchaseFlow and read back in asyncRequestSendGoods through getDeveloperPayload.
	 */
	NetUtil.DataCallback<JSONObject> orderCallback = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			if (json.optInt("result") == 1) {
				JSONObject data = json.optJSONObject("data");
				String googleOrderId = data.optString("orderId");
				// When the helper is gone or disposed, the launch is skipped and nothing further
				// happens in this callback.
				if (null != mIabHelper && !mIabHelper.mDisposed) {
					LogHelper.i(TAG, "orderCallback -----mDisposed:" + mIabHelper.mDisposed);
					mIabHelper.launchPurchaseFlow(GooglePlayV3Activity.this, purchaseSku, 188, purchaseFinishedListener, googleOrderId);
				}
			} else {
				// A risk-control match opens the recharge page instead, so no toast, failure
				// result or record is produced.
				if (!handleRiskControl(json.optString("msg"))) {
					CommonUtils.showToast(GooglePlayV3Activity.this, json.optString("msg"));
					LogHelper.d(TAG, "获取order id 失败");

					// appendCode is false, so the server's message reaches the game without a
					// "[code]" prefix.
					purchaseException(10002, json.optString("msg"), false);

					report(GET_ORDERID_FAIL, json.optString("msg"));
				}
			}
		}

		@Override
		public void callbackError(String error) {
			CommonUtils.showToast(GooglePlayV3Activity.this, error);

			purchaseException(QUERY_PRODUCT_INFO_FAIL, error, true);

			report(GET_ORDERID_FAIL, error);
		}
	};

	/**
	 * Builds a signed delivery request from the purchase's original JSON, its signature and its
	 * developer payload. The sign is the MD5 of secret key + purchaseData + dataSignature +
	 * orderId + time, in that order. lastNode chooses the callback: only the finishing one closes
	 * the activity and reports success.
	 */
	private void asyncRequestSendGoods(Purchase purchasedItem, final boolean lastNode) {
		String time = CommonUtils.getSystemTimeMillis();
		String secrectKey = AtlasGameSDK.reflectSDKConfigValue("SECRETKEY");
		String purchaseData = purchasedItem.getOriginalJson();
		String dataSignature = purchasedItem.getSignature();
		String orderId = purchasedItem.getDeveloperPayload();
		String encrytionSign = CommonUtils.getMd5EncryptionStr(secrectKey + purchaseData + dataSignature + orderId + time);
		purchaseBundle.putString("gameId", AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
		purchaseBundle.putString("timeStamp", time);
		purchaseBundle.putString("sign", encrytionSign);
		purchaseBundle.putString("purchaseData", purchaseData);
		purchaseBundle.putString("dataSignature", dataSignature);
		purchaseBundle.putString("orderId", orderId);
		purchaseBundle.putString("gameCode", AtlasGameSDK.reflectSDKConfigValue("GAMECODE"));

		HttpRequestEntity requestEntity = new HttpRequestEntity(purchaseBundle);
		// Overwritten on every call, so after several deliveries it holds the last request built.
		sendGoodEntity = requestEntity;

		if (true == lastNode) {
			// Set only for the last node; sendGoodsCallbackWithFinish reads it on success.
			callbackSku = purchasedItem.getSku();

			DoRequestUtils.doRequest(GooglePlayV3Activity.this, new RequestModel(Constant.PHP_STORE_URL + "google_play/callback", requestEntity), true, sendGoodsCallbackWithFinish);
		} else {
			DoRequestUtils.doRequest(GooglePlayV3Activity.this, new RequestModel(Constant.PHP_STORE_URL + "google_play/callback", requestEntity), true, sendGoodsCallback);
		}
	}

	/**
	 * Used for deliveries that are not the last node. Success only records in InAppBillingCache
	 * that a delivery has happened; it neither finishes the activity nor notifies the game. A
	 * failure still ends the activity through purchaseException.
	 */
	NetUtil.DataCallback<JSONObject> sendGoodsCallback = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			int retValue = json.optInt("result");
			if (retValue == 1) { // 充值成功
				LogHelper.d(TAG, "发货成功");
				SharedPreferences sp = getSharedPreferences("InAppBillingCache", 0);
				SharedPreferences.Editor editor = sp.edit();
				// Defaults to true when never stored, so the first successful delivery flips it to
				// false and later ones leave it alone.
				Boolean firstPruchase = sp.getBoolean("firstPurchase", true);
				if (firstPruchase) {
					editor.putBoolean("firstPurchase", false);
				}
				editor.commit();
			} else {
				purchaseException(10002, json.optString("msg"), false);

				report(SEND_GOOD_FAIL, json.optString("msg"));
				LogHelper.d(TAG, "发货失败");
			}
		}

		@Override
		public void callbackError(String error) {
			CommonUtils.showToast(GooglePlayV3Activity.this, error);

			purchaseException(QUERY_PRODUCT_INFO_FAIL, error, true);

			report(SEND_GOOD_FAIL, error);
		}
	};

	/**
	 * The callback for the last delivery of a run. Success records the first delivery, finishes
	 * the activity and sends code 1 with the sku to the game.
	 */
	NetUtil.DataCallback<JSONObject> sendGoodsCallbackWithFinish = new NetUtil.DataCallback<JSONObject>() {

		@Override
		public void callbackSuccess(JSONObject json) {
			int retValue = json.optInt("result");
			if (retValue == 1) { // 充值成功
				LogHelper.d(TAG, "发货成功");
				SharedPreferences sp = getSharedPreferences("InAppBillingCache", 0);
				SharedPreferences.Editor editor = sp.edit();
				Boolean firstPruchase = sp.getBoolean("firstPurchase", true);
				if (firstPruchase) {
					editor.putBoolean("firstPurchase", false);
					// Logged only while the flag is still unset in InAppBillingCache.
					FacebookWrapper.getInstance().logPurchaseEvent(GooglePlayV3Activity.this);
				}
				editor.commit();

				GooglePlayV3Activity.this.finish();
				Map<String, String> params = new HashMap<String, String>();
				params.put("productId", callbackSku);
				SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE).onResult(1, params);

			} else {
				purchaseException(10002, json.optString("msg"), false);

				report(SEND_GOOD_FAIL, json.optString("msg"));
				LogHelper.d(TAG, "发货失败");
			}
		}

		@Override
		public void callbackError(String error) {
			CommonUtils.showToast(GooglePlayV3Activity.this, error);

			// A network error here opens the resupply dialog with the stored request instead of
			// sending a failure result, so the game is not notified from this path.
			resupply(GooglePlayV3Activity.this, sendGoodEntity);
			report(SEND_GOOD_FAIL, error);
		}
	};

	/**
	 * Finishes first, then sends code 0 with a "msg" entry; with appendCode true, code 10004 and
	 * message "error" give "[10004]error".
	 */
	private void purchaseException(int code, String msg, boolean appendCode) {
		finish();
		Map<String, String> purhcaseInfo = new HashMap<String, String>();
		purhcaseInfo.put("msg", appendCode ? "[" + code + "]" + msg : msg);
		SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE).onResult(0, purhcaseInfo);
	}

	/**
	 * Returns true only when the "Atlas.RiskControl" meta-data is set to true and msg contains
	 * "120020"; in that case it opens the recharge web page and finishes this activity. A missing
	 * meta-data entry returns false.
	 */
	private boolean handleRiskControl(String msg) {
		boolean handled = false;
		Object riskControl = PackageUtil.getApplicationMetaData(getBaseContext(), "Atlas.RiskControl");
		LogHelper.e(TAG, "handleRiskControl msg = " + msg + " isHandle=" + riskControl);
		if (riskControl != null) {
			boolean isHandle = (Boolean) riskControl;
			if (isHandle && StringVerifyUtil.isNotEmpty(msg) && msg.contains("120020")) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("window_type", IntentType.BROWERS_TYPE);
				intent.putExtra("webview_type", WebViewUtil.WebType.RECHARGE);
				startActivity(intent);
				finish();
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Delegates the retry of a failed delivery to ResupplyManager's dialog.
	 */
	private void resupply(Activity activity, HttpRequestEntity requestEntity) {
		ResupplyManager.getInstance().showPurchaseResupplyDialog(activity, requestEntity);
	}

	private void retrySendGood(final Activity activity) {
		if (sendGoodEntity != null) {
			if (CommonUtils.isValidActivity(activity)) {
				final MaterialDialog materialDialog = new MaterialDialog(activity);
				materialDialog.setTitle(ResourceUtils.getStringId(activity, "sdk_network_error_text")).setCanceledOnTouchOutside(true)
						.setMessage(ResourceUtils.getStringId(activity, "sdk_network_error_content")).setPositiveButton(ResourceUtils.getStringId(activity, "network_retry_text"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDialog.dismiss();
								DoRequestUtils.doRequest(activity, new RequestModel(Constant.PHP_STORE_URL + "google_play/callback", sendGoodEntity), true, sendGoodsCallbackWithFinish);
							}
						});

				materialDialog.setCanceledOnTouchOutside(false);
				materialDialog.show();
			}
		}
	}

	/**
	 * Saves one failure record under a key of flag, user id and current millis, e.g. flag 10006
	 * and user "u1" give "10006-u1-" followed by the millis. The record copies purchaseBundle and
	 * adds "msg" such as "10006 fail msg=timeout", so the shared bundle itself is unchanged.
	 */
	private void report(int flag, String msg) {
		// 存储失败的数据
		String orderId = "";
		if (purchaseBundle.containsKey("orderId")) {
			orderId = purchaseBundle.getString("orderId");
		}
		String userId = UserInformation.getInstance().getUserId();
		String key = flag + "-" + userId + "-" + CommonUtils.getSystemTimeMillis();

		String s = flag + " fail msg=" + msg;

		Bundle reportBundle = new Bundle();
		reportBundle.putAll(purchaseBundle);
		reportBundle.putString("msg", s);
		// Deliveries already put "purchaseData" in the bundle; before that, the last purchase seen
		// by a listener supplies it.
		if (!reportBundle.containsKey("purchaseData") && mCurrentPurchase != null) {
			reportBundle.putString("purchaseData", mCurrentPurchase.getOriginalJson());
		}
		HttpRequestEntity requestEntity = new HttpRequestEntity(reportBundle);
		DBHelper.getInstance().saveData(this, key, requestEntity);
	}
}
