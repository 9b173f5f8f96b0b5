/*
 * Collects HTTP request parameters in a map. Each constructor except the empty one first calls
 * putPublicParams to write shared fields such as first-run and deep-link flags, device
 * identifiers, versions, language, channel, time zone, battery and screen ratio. It then copies in
 * caller values from a Bundle, a Map or a JSON string, so a caller key replaces the shared value
 * of the same name. The filled map is sent as JSON text through toString or getBytes, or as a map
 * of strings through buildRequestEntityForSend, and single values are read back with getValue;
 * setPath stores the parts that getPath later joins.
 */
package com.qualevel.gamesdk.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a HashMap it keeps no order and is not synchronized; entries added later with put replace
 * same-named keys, including the shared fields.
 */
public class HttpRequestEntity extends HashMap<String, Object> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Directory and file name for getPath; null until setPath runs.
     */
    private String path;
    private String fileName;

    /**
     * This key is lowercase "timestamp", distinct from TIMESTAMP's "timeStamp", so the two can sit
     * side by side in one request.
     */
    public static final String FB_TIMESTAMP = "timestamp";
    public static final String PTCODE = "ptCode";      //渠道
    public static final String APPID = "appId";       //游戏包名
    public static final String GAMECODE = "gameCode";    //游戏包名
    public static final String GAMEID = "gameId";      //游戏ID
    public static final String TIMESTAMP = "timeStamp";        //时间戳

    /**
     * 系统信息
     */
    public static final String SDKVERSION = "sdkVersion";
    public static final String LANGUAGE = "language";       //语言
    public static final String COUNTRY = "country";        //国家
    public static final String OSVERSION = "osVersion";       //android系统版本号
    public static final String ROLELEVEL = "roleLevel";
    public static final String IMEI = "imei";            //设备唯一标示
    public static final String PHONEMODEL = "phoneModel";      //手机型号
    public static final String DEVICEMODEL = "deviceModel";     //手机型号
    public static final String ANDROIDID = "androidid";
    public static final String UEANDROIDID = "ueAndroidId";
    public static final String MAC = "mac";                  //设备唯一标示
    public static final String PACKAGENAME = "packageName";     //游戏包名
    public static final String PACKAGEVERSION = "packageVersion";   //版本信息
    public static final String NETTYPE = "netType";        //网络类型
    public static final String DEVICEPLATE = "devicePlate";   //运营商信息
    public static final String IP = "ip";

    public static final String USERID = "userId";
    public static final String ROLEID = "roleId";      //角色Id
    public static final String ROLENAME = "roleName";    //角色名
    public static final String DATASIGNATURE = "dataSignature";   //验证游戏数据使用的key
    public static final String APPS = "apps";                //包含的应用
    public static final String THIRDPLATFORM = "thirdPlatForm";   //第三方平台标识

    /**
     * The constant named SERVERCODE writes the key "gameServerId", the key BaseData.GAMESERVERID
     * uses, while SERVERID writes "serverId".
     */
    public static final String SERVERCODE = "gameServerId";  //游戏服ID
    public static final String SERVERID = "serverId";

    public static final String ADVERTISER = "advertiser";        //广告商
    public static final String CHANNELID = "channelId";        //渠道编号
    public static final String PUBLISHPLATFORM = "publishPlatForm";  //同PTCODE

    public static final String REMARK = "remark";         //备注
    public static final String TOKEN = "token";           //通知的token
    public static final String SIGN = "sign";             //携带签名
    public static final String ACCESSTOKEN = "accessToken";   //校验令牌
    public static final String CUSTOMUSERID = "customUserId";

    public static final String AUTHCODE = "code";        //用户的授权码
    public static final String BUSINESSTOKEN = "businessToken";   //校验令牌
    public static final String ORDERID = "orderId";           //订单号
    public static final String TYPE = "type";        //视频上传相关
    public static final String MSG = "msg";         //备注

    public static final String REQUESTID = "requestId";        //提现，充值，支付
    public static final String LOCALMONEY = "localMoney";        //充值相关
    public static final String LOCALCURRENCY = "localCurrency";     //充值相关
    public static final String ACHIEVEMENTID = "achievementId";  //设置成就达成相关
    /**
     * 设置项
     */
    public static final String EMAIL = "email";
    public static final String POST_ID = "postId";
    public static final String SHARE_TYPE = "shareType";
    public static final String LOGINID = "loginId";            //登陆ID
    public static final String LOGINNAME = "loginName";          //登陆名称
    public static final String LOGINPWD = "loginPwd";  //登陆密码

    public static final String LOGINACCOUNT = "loginAccount";

    public static final String STONE = "stone";      //钻石数量
    public static final String REWARD_LIST = "reward_list";  //奖励列表
    public static final String REWARD_ID = "rewardId";  //奖励ID
    public static final String REWARD_TYPE = "rewardType";  //奖励类型

    public static final String RECORD_LIST = "record_list";   //钻石或者元宝支出记录

    public static final String INVITEES = "invitees";

    public static final String DATA = "data";

    public static final String DIFFERENCE = "difference";//计算校验下单提现合法性

    /**
     * PushToken and TOKEN share the key "token", so setting either replaces the other.
     */
    public static final String PushToken = "token";
    public static final String GPID = "gpid";

    /*******
     * google play game start *******
     */
    public static final String PURCHASEDATA = "purchaseData";  //存放js类型的订单信息 (google play game)
    public static final String CPORDERID = "cpOrderId";              //存放订单id(google play game)
    public static final String PRODUCTID = "productId";              //产品id
    /******* google play game end ********/
    public static final String GAMEPAY = "gamePay";
    /**
     * These keys are private and written only by putPublicParams; a caller can still override one
     * by passing the same literal key, such as "battery".
     */
    private static final String BATTERY = "battery";
    private static final String RATIO = "ratio";//分辨率

    private static final String APPLANGUAGE = "appLanguage";
    private static final String DEEPLINKURL = "deepLinkURL";
    private static final String ISFITST = "isFirst";
    private static final String ISDBLINK = "Isdblink";
    private static final String TIMEZONE = "timeZone";

    /**
     * 记录日志路径
     */
    public void setPath(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }


    /**
     * Starts empty: no shared fields are added, so the caller must put everything that is sent.
     */
    public HttpRequestEntity() {
    }

    /**
     * Shared fields go in before the bundle's entries, so a bundle key such as "language"
     * overrides the device language.
     */
    public HttpRequestEntity(Bundle requestBundle) {
        putPublicParams();
        Set<String> keys = requestBundle.keySet();
        for (String k : keys) {
            Object value = requestBundle.get(k);
            // Null values and values whose text form is empty become "", so {remark=null} is
            // stored as remark=""; any other value, such as the Integer 0, is kept with its own
            // type.
            if (null == value || String.valueOf(value).isEmpty()) {
                put(k, "");
            } else {
                put(k, value);
            }
        }
    }

    /**
     * Same rules as the Bundle constructor: shared fields first, then each map entry, with null or
     * empty-text values stored as ""; the caller's map is only read.
     */
    public HttpRequestEntity(Map<String, Object> requestParams) {
        putPublicParams();
        Set<String> keys = requestParams.keySet();
        for (String k : keys) {
            Object value = requestParams.get(k);
            if (null == value || String.valueOf(value).isEmpty()) {
                put(k, "");
            } else {
                put(k, value);
            }
        }
    }

    /**
     * Unlike the Bundle and Map forms, JSON values are not normalised: a JSON null is stored as
     * JSONObject.NULL and nested objects stay as JSONObject or JSONArray. If the text does not
     * parse, the exception is printed and only the shared fields remain.
     */
    public HttpRequestEntity(String jsonObject) {
        putPublicParams();
        try {
            JSONObject json = new JSONObject(jsonObject);
            JSONArray array = json.names();
            // names() is null for an empty object
            for (int i = 0, size = array == null ? 0 : array.length(); i < size; i++) {
                String name = array.get(i).toString();
                put(name, json.opt(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values come straight from the getters with no null check, so a getter returning null leaves
     * a null entry, which toString then omits from the JSON.
     */
    private void putPublicParams() {
        put(ISFITST, UserInformation.getInstance().getFirstRunFlag());
        put(ISDBLINK, UserInformation.getInstance().getDeeplinkFlag());
        put(DEEPLINKURL, UserInformation.getInstance().getDeepLinkURL());

        put(APPLANGUAGE, UserInformation.getInstance().getAppLanguage());

        put(PACKAGENAME, UserInformation.getInstance().getPackageName());     //游戏包名
        put(GPID, UserInformation.getInstance().getGpid());
        put(MAC, UserInformation.getInstance().getMAC());                  //设备唯一标示
        put(PACKAGEVERSION, UserInformation.getInstance().getVersionCode());

        put(ADVERTISER, UserInformation.getInstance().getAdvertiser());        //广告商
        put(PUBLISHPLATFORM, UserInformation.getInstance().getPublishPlatform());  //同PTCODE

        put(PHONEMODEL, UserInformation.getInstance().getDeviceType());      //手机型号
        put(ANDROIDID, UserInformation.getInstance().getDeviceID());
        put(UEANDROIDID, UserInformation.getInstance().getUeDeviceID());
        put(IMEI, UserInformation.getInstance().getIMEI());            //设备唯一标示
        put(NETTYPE, UserInformation.getInstance().getNetType());        //网络类型

        put(APPS, UserInformation.getInstance().getApps());                //包含的应用
        put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());   //第三方平台标识

        put(CUSTOMUSERID, UserInformation.getInstance().getCustomUserId());
        put(LANGUAGE, CommonUtils.getSystemLanguage());       //语言
        put(COUNTRY, CommonUtils.getSystemCountry());        //国家
        put(OSVERSION, CommonUtils.getOSVersion());       //android系统版本号
        put(SDKVERSION, UserInformation.getInstance().getSdkVersion());
        // ptCode is fetched through AtlasGameSDK.reflectSDKConfigValue with the name "PTCODE",
        // unlike the other fields, which come from UserInformation or CommonUtils.
        put(PTCODE, AtlasGameSDK.reflectSDKConfigValue("PTCODE"));
        put(DEVICEPLATE, CommonUtils.getDevicePlate());
        // channelId receives the same publish platform value as publishPlatForm.
        put(CHANNELID, UserInformation.getInstance().getPublishPlatform());       //渠道编号
        put(TIMEZONE, UserInformation.getInstance().getTimeZone());
        put(BATTERY, UserInformation.getInstance().getBattery());
        put(RATIO, UserInformation.getInstance().getRatio());


    }

    /**
     * 实现可变参数设置
     *
     * @param keyvalues objects sequence: {@code key1,value1,key2,value2.....}
     * @return jsonString : {@code {"key1":"value1"}}
     */
    protected static String createJson(final Object... keyvalues) {
        // Same pairing as in BaseData: ("a", 1, "b", 2) gives {"a":1,"b":2}, an odd argument count
        // gives {}, null values are skipped and a repeated key keeps its last value.
        int len = keyvalues.length;
        JSONObject json = new JSONObject();
        if (len % 2 != 0) {
            return json.toString();
        }
        try {
            for (int i = 0; i < len / 2; i++) {
                json.putOpt(String.valueOf(keyvalues[i * 2]), keyvalues[i * 2 + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        JSONObject Json = new JSONObject();
        Set<Map.Entry<String, Object>> set = entrySet();
        for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> me = it.next();
            String key = me.getKey();
            Object value = me.getValue();
            try {
                // Values are passed through unchanged, unlike BaseData, which writes "" for null;
                // on Android's org.json a null value removes the key, so {mac=null} renders
                // without "mac". A put that throws, such as for a NaN double, is printed and that
                // key is dropped.
                Json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Json.toString();
    }

    /**
     * 返回字节数组
     *
     * @return byte[] or null
     */
    public byte[] getBytes() {
        String str = toString();
        // toString never returns an empty string, so the bytes of at least "{}" are returned,
        // encoded with the platform default charset (UTF-8 on Android).
        return !TextUtils.isEmpty(str) ? str.getBytes() : null;
    }

    /**
     * 返回日志路径
     */
    public String getPath() {
        // Joins path with the string getMd5EncryptionStr derives from fileName, adding no
        // separator; if setPath was never called the result begins with "null".
        return path + CommonUtils.getMd5EncryptionStr(fileName);
    }

    /**
     * 处理Volley的请求参数
     */
    public Map<String, String> buildRequestEntityForSend() {
        // Each value is converted with String.valueOf, so a null entry is sent as "null",
        // JSONObject.NULL also as "null", and nested JSON as its text; this differs from toString,
        // which drops null keys.
        Map<String, String> requestMap = new HashMap<String, String>();
        Set<Map.Entry<String, Object>> set = entrySet();
        for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> me = it.next();
            String key = me.getKey();
            Object value = me.getValue();
            requestMap.put(key, String.valueOf(value));
        }
        return requestMap;
    }

    /**
     * Returns "" when the key is empty per StringVerifyUtil, absent, or mapped to null; otherwise
     * it returns the value's toString. Example: after the Bundle constructor stored remark as "",
     * getValue("remark") returns "", and a stored Integer 5 returns "5".
     */
    public String getValue(String key) {
        String value = "";
        if (StringVerifyUtil.isNotEmpty(key)) {
            if (containsKey(key)) {
                if (get(key) == null) {
                    value = "";
                } else {
                    value = get(key).toString();
                }
            }
        }
        return value;
    }

}
