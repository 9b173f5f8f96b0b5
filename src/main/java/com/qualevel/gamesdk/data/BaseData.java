/*
 * Builds a string-keyed parameter map for SDK requests. The constructor fills device, app and
 * channel fields from CommonUtils and the UserInformation singleton, then copies in every
 * top-level key of a JSON string. The map is turned into outgoing forms in three ways: toString
 * gives JSON text with Java nulls written as empty strings, getBytes encodes that text, and
 * getVolleyRequestMap converts each value to a String. getPath joins the directory and name stored
 * by setPath, and the static addBaseParams writes a similar field set into any other map.
 */
package com.qualevel.gamesdk.data;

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
 * Because it is a HashMap, entries have no fixed order, keys and values may be null, and a later
 * put with the same key replaces the earlier value; instances are not synchronized.
 */
public abstract class BaseData extends HashMap<String, Object> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Directory prefix and file name used by getPath; both stay null until setPath is called.
     */
    private String path;
    private String fileName;

    public static final String PTCODE = "ptCode";      //渠道
    public static final String GAMEID = "gameId";      //游戏ID
    public static final String GAMECODE = "gameCode";    //游戏包名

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
    public static final String ANDROIDID = "androidid";
    public static final String UEANDROIDID = "ueAndroidId";
    public static final String MAC = "mac";                  //设备唯一标示
    public static final String PACKAGENAME = "packageName";     //游戏包名
    public static final String PACKAGEVERSION = "packageVersion";   //版本信息
    public static final String NETTYPE = "netType";        //网络类型
    public static final String DEVICEPLATE = "devicePlate";   //运营商信息
    public static final String IP = "ip";

    public static final String USERID = "userId";
    public static final String APPS = "apps";                //包含的应用
    public static final String THIRDPLATFORM = "thirdPlatForm";   //第三方平台标识
    public static final String REFERER = "referer";           //推广链接
    public static final String GAMESERVERID = "gameServerId";  //游戏服ID
    public static final String SCID = "scid";              //渠道ID
    public static final String SUBID = "subId";

    public static final String ADVERTISER = "advertiser";        //广告商
    public static final String CHANNELID = "channelId";        //渠道编号
    public static final String PUBLISHPLATFORM = "publishPlatForm";  //同PTCODE

    /**
     * CallBack
     */
    public static final String DATA = "data";             //返回数据中携带的数据
    public static final String SIGN = "sign";             //携带签名
    public static final String CUSTOMUSERID = "customUserId";
    public static final String EMAIL = "email";

    public static final String LOGINID = "loginId";            //登陆ID
    public static final String LOGINNAME = "loginName";          //登陆名称
    public static final String LOGINPWD = "loginPwd";  //登陆密码
    public static final String PushToken = "token";


    public static final String GPID = "gpid";


    /**
     * 设置项
     */

    protected void setPath(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * Defaults are written first and the JSON keys afterwards, so a key present in both, for
     * example "channelId", ends up with the JSON value.
     */
    public BaseData(String jsonObject) {

        put(LANGUAGE, CommonUtils.getSystemLanguage());       //语言
        put(COUNTRY, CommonUtils.getSystemCountry());        //国家
        put(OSVERSION, CommonUtils.getOSVersion());       //android系统版本号
        // The SDK version is fixed at "3.0" here, whereas HttpRequestEntity asks UserInformation
        // for it.
        put(SDKVERSION, "3.0");
        put(PACKAGEVERSION, UserInformation.getInstance().getVersionCode());   //版本信息
        put(PTCODE, UserInformation.getInstance().getPtcode());
        put(DEVICEPLATE, CommonUtils.getDevicePlate());
        put(ADVERTISER, UserInformation.getInstance().getAdvertiser());        //广告商
        put(PUBLISHPLATFORM, UserInformation.getInstance().getPublishPlatform());  //同PTCODE
        // channelId, referer, gameServerId, scid and subId start as empty strings; addBaseParams
        // fills channelId and gameServerId with real values instead.
        put(CHANNELID, "");       //渠道编号
        put(PHONEMODEL, UserInformation.getInstance().getDeviceType());      //手机型号
        put(ANDROIDID, UserInformation.getInstance().getDeviceID());
        put(UEANDROIDID, UserInformation.getInstance().getUeDeviceID());
        put(GPID, UserInformation.getInstance().getGpid());
        put(IMEI, UserInformation.getInstance().getIMEI());            //设备唯一标示
        put(NETTYPE, UserInformation.getInstance().getNetType());        //网络类型
        put(MAC, UserInformation.getInstance().getMAC());                  //设备唯一标示
        put(GAMECODE, UserInformation.getInstance().getGameCode());           //游戏包名
        put(APPS, UserInformation.getInstance().getApps());                //包含的应用
        put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());   //第三方平台标识
        put(REFERER, "");           //推广链接
        put(GAMEID, UserInformation.getInstance().getGameId());            //游戏ID
        put(GAMESERVERID, "");  //游戏服ID
        put(PACKAGENAME, UserInformation.getInstance().getPackageName());     //游戏包名
        put(SCID, "");              //渠道ID
        put(SUBID, "");
        // If the text is not a valid JSON object the exception is only printed, and the map keeps
        // just the defaults above.
        try {
            JSONObject json = new JSONObject(jsonObject);
            JSONArray array = json.names();
            // names() is null for an empty object
            for (int i = 0, size = array == null ? 0 : array.length(); i < size; i++) {
                String name = array.get(i).toString();
                // opt returns the parsed value as is: nested objects and arrays stay JSONObject or
                // JSONArray, and a JSON null is stored as JSONObject.NULL rather than Java null,
                // so toString does not turn it into an empty string.
                put(name, json.opt(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现可变参数设置
     *
     * @param keyvalues objects sequence: {@code key1,value1,key2,value2.....}
     * @return jsonString : {@code {"key1":"value1"}}
     */
    protected static String createJson(final Object... keyvalues) {
        // Pairs each even position as a key with the following odd position as its value; an odd
        // count returns "{}". Example: ("a", 1, "b", 2) gives {"a":1,"b":2}, while ("a", 1, "b")
        // gives {}. putOpt skips a null value, and a repeated key keeps the last value.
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
                // Java null values are written as "", so {userId=null} renders as {"userId":""}; a
                // put that throws, such as for a NaN double, is printed and that key is left out.
                if (value != null) {
                    Json.put(key, value);
                } else {
                    Json.put(key, "");
                }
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
        // Encodes with the platform default charset, which is UTF-8 on Android.
        return StringVerifyUtil.isEmpty(str) ? null : str.getBytes();
    }

    /**
     * 返回日志路径
     */
    public String getPath() {
        // Appends the string CommonUtils.getMd5EncryptionStr derives from fileName directly to
        // path with no separator added, so path must carry its own trailing separator if one is
        // needed; if setPath was never called, path is null and the result starts with "null".
        return path + CommonUtils.getMd5EncryptionStr(fileName);
    }

    /**
     * 处理Volley的请求参数
     */
    public Map<String, String> getVolleyRequestMap() {
        // Every value becomes text via String.valueOf, so a null value is sent as "null" rather
        // than the "" that toString writes, and a nested JSONObject is sent as its JSON text.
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
     * Writes the same device and app fields as the constructor into a caller-supplied map,
     * overwriting any keys already there; the map must be mutable.
     */
    public static void addBaseParams(Map<String, Object> params) {
        params.put(LANGUAGE, CommonUtils.getSystemLanguage());       //语言
        params.put(COUNTRY, CommonUtils.getSystemCountry());        //国家
        params.put(OSVERSION, CommonUtils.getOSVersion());       //android系统版本号
        params.put(SDKVERSION, "3.0");
        params.put(PACKAGEVERSION, UserInformation.getInstance().getVersionCode());   //版本信息
        params.put(PTCODE, UserInformation.getInstance().getPtcode());
        params.put(DEVICEPLATE, CommonUtils.getDevicePlate());
        params.put(ADVERTISER, UserInformation.getInstance().getAdvertiser());        //广告商
        params.put(PUBLISHPLATFORM, UserInformation.getInstance().getPublishPlatform());  //同PTCODE
        // Here channelId is fixed to "googlePlay", where the constructor leaves it empty.
        params.put(CHANNELID, "googlePlay");       //渠道编号
        params.put(PHONEMODEL, UserInformation.getInstance().getDeviceType());      //手机型号
        params.put(ANDROIDID, UserInformation.getInstance().getDeviceID());
        params.put(UEANDROIDID, UserInformation.getInstance().getUeDeviceID());
        params.put(GPID, UserInformation.getInstance().getGpid());
        params.put(IMEI, UserInformation.getInstance().getIMEI());            //设备唯一标示
        params.put(NETTYPE, UserInformation.getInstance().getNetType());        //网络类型
        params.put(MAC, UserInformation.getInstance().getMAC());                  //设备唯一标示
        params.put(GAMECODE, UserInformation.getInstance().getGameCode());           //游戏包名
        params.put(APPS, UserInformation.getInstance().getApps());                //包含的应用
        params.put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());   //第三方平台标识
        params.put(REFERER, "");           //推广链接
        params.put(GAMEID, UserInformation.getInstance().getGameId());            //游戏ID
        // gameServerId comes from UserInformation here, not the empty string the constructor uses.
        params.put(GAMESERVERID, UserInformation.getInstance().getServerId());  //游戏服ID
        params.put(PACKAGENAME, UserInformation.getInstance().getPackageName());     //游戏包名
        params.put(SCID, "");              //渠道ID
        params.put(SUBID, "");
    }
}
