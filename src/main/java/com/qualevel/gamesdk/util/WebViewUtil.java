/*
 * Builds the URLs that open the SDK's web pages (customer service, official site, store, account,
 * account binding, online chat) in a webview. A caller passes a WebType and a session map to
 * URLWrapperUtils, which asks getParamsMap for that type's parameter map, merges it into the
 * session map and flattens the result into one query string. Most builders first assemble an inner
 * target URL, encode it into a "forward" value, and then return an outer map whose "url" is the
 * passport login/dirLogin page together with loginName, token and timeStamp. The token is the MD5
 * of login account + timestamp + PASSPORTKEY, and the values are read from the UserInformation
 * singleton, the SDK config and SharedPreferences.
 */
package com.qualevel.gamesdk.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.BaseData;
import com.qualevel.gamesdk.data.HttpRequestEntity;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.function.AtlasGameSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * webview工具类
 */
public class WebViewUtil
{
    public static final String TAG = WebViewUtil.class.getSimpleName();

    /**
     * 提交投诉的入口
     * */
    private static final String SUBMIT = "submit";

    /**
     * 检测投诉的状态
     * */
    private static final String RESULTS = "results";

    /**
     * 问和答
     * */
    private static final String FAQ = "FAQ";

    /**
     * 提交投诉后，在别的渠道进一步开展沟通
     * */
    private static final String CONTACT = "contact";

    /**
     * 请求来源
     * */
    private static final String ORIGIN = "sdk";

    /**
     * 请求的设备平台
     * */
    private static final String DEVICE = "android";

    /**
     * 请求URL根据枚举选择
     *
     */
    public enum WebType
    {
        /**
         * Every constant except CUSTOM has a case in getParamsMap, so CUSTOM yields a null map and
         * URLWrapperUtils then builds its URL from the session map alone.
         */
        SUBMIT, RESULTS, FAQ, CONTACT, OFFICIAL, RECHARGE, CUSTOM, ACCOUNT, UPDATE, AUTOCHAT
    }

    /**
     * url参数
     */
    private static final class URLParamsKey
    {
        public static final String DEVICEPLATE = "devicePlate";
        public static final String GAMEID = "gameId";
        public static final String SERVERID = "serverId";
        public static final String ZONE = "zone";
        public static final String COUNTRY = "country";

        public static final String USERNAME = "userName";

        public static final String LOGINACCOUNT = "loginAccount";

        public static final String ORIGIN = "origin";

        public static final String DOMAIN = "domain";

        public static final String APILEVEL = "apiLevel";

        public static final String LANGUAGE = "language";

        public static final String GAMECODE = "gameCode";

        public static final String INCLUDENAME = "includeName";

        /**
         * Only getAccountMap sets this, always to 1.
         */
        public static final String REVIEWSTATE = "reviewState";

        /**
         * Holds the whole inner target URL, already URL-encoded, so it travels as one value of the
         * outer dirLogin query.
         */
        public static final String FORWARD = "forward";

        public static final String SDKTOKEN = "sdkToken";

        /**
         * Set only by the chat builder, as the app package name followed by
         * Constant.REQUEST_CHAT_TOKEN.
         */
        public static final String SDKTOKENDATA = "sdkTokenData";

        /***
         * passport
         *
         */
        public static final String LOGINNAME = "loginName";
        /**
         * Not sent as a query parameter: wrapperForwordRequestURL takes it out of the map and uses
         * it as the base before the '?'.
         */
        public static final String URL = "url";
        public static final String TOKEN = "token";
        public static final String TIMESTAMP = "timeStamp";
        public static final String MTIMESTAMP = "mtimestamp";
        public static final String MTOKEN = "mtoken";
        public static final String PARAMS = "params";

        public static final String LANG = "lang";
        /**
         * 角色扮演需要的带入的参数
         */
        public static final String ROLENAME = "roleName";
        public static final String ROLELEVEL = "roleLevel";
        public static final String ROLEID = "roleId";

        /**
         * Set to "0" when the device API level is below 21 (LOLLIPOP) and to "1" otherwise.
         */
        public static final String VERSION = "version";

    }

    /**
     * 根据获取post请求数据的数据map
     *
     * @param mActivity
     * @param webType
     * @return
     */
    public static Map<String, Object> getParamsMap(Activity mActivity, WebType webType)
    {
        // Switching on a null webType throws NullPointerException, because a Java enum switch
        // calls ordinal() on the value.
        switch (webType)
        {
            case SUBMIT:
            {
                // Inside these case bodies SUBMIT, RESULTS, FAQ and CONTACT resolve to the private
                // String fields, not the enum constants, so getCSMap receives "submit", "results",
                // "FAQ" or "contact".
                return getCSMap(SUBMIT);
            }
            case RESULTS:
            {
                return getCSMap(RESULTS);
            }
            case FAQ:
            {
                return getCSMap(FAQ);
            }
            case CONTACT:
            {
                return getCSMap(CONTACT);
            }
            case OFFICIAL:
            {
                return getOFFICIALMap();
            }
            case RECHARGE:
            {
                return getRechargeMap(mActivity);
            }
            case ACCOUNT:
            {
                return getAccountMap();
            }
            case UPDATE:
            {
                return getUpdateMap();
                    
            }
            case AUTOCHAT:
            {
                return getAutoOnlineChatInfo(mActivity);
            }

        }

        // Reached only for CUSTOM.
        return null;

    }

    /**
     * 获取webview的title，目前均返回null
     *
     * @param mActivity
     * @param webType
     * @return
     */
    public static String getViewTitle(Activity mActivity, WebType webType)
    {
        // The switch has only a default branch, so every webType gets a null title.
        switch (webType)
        {
            default:
                break;
        }
        return null;
    }

    /**
     * 包装参数请求url
     *
     * @param forwordURL
     * @return
     */
    private static String wrapperSessionRequestURL(String forwordURL)
    {
        // Builds the full dirLogin URL as a string, instead of returning a map the way the other
        // builders do.
        StringBuilder sessionRedirectURL = new StringBuilder();
        String loginName = UserInformation.getInstance().getLogin_account();
        String time = CommonUtils.getSystemTimeMillis();
        String scretKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        // For example, with login account "u1", time "1000" and key "k", the token is the MD5 of
        // "u11000k".
        String token = CommonUtils.getMd5EncryptionStr(loginName + time + scretKey);

        HashMap<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("loginName", UserInformation.getInstance().getLogin_account());
        userInfo.put("token", token);
        userInfo.put("timeStamp", time);
        String forward;
        try
        {
            String version = "1";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)// 低于5.0的版本标记为0，大于等于5.0的版本标记为1
            {
                version = "0";
            }
            // The timestamp, token and version are joined with '&', so they extend a query string
            // that forwordURL already has; the whole result is then UTF-8 encoded so that it
            // survives as a single "forward" value.
            forward = URLEncoder.encode(forwordURL + "&mtimestamp=" + time + "&mtoken=" + token + "&version=" + version,
                    "UTF-8");
        }
        catch (Exception e)
        {
            // On any failure the caller gets null rather than a partial URL.
            return null;
        }
        userInfo.put("forward", forward);
        sessionRedirectURL.append(Constant.PHP_PASSPORT_URL + "login/dirLogin").append("?");
        // HashMap iteration order is not insertion order, so the parameters may come out in any
        // order.
        for (Map.Entry<String, String> keyValue : userInfo.entrySet())
        {
            sessionRedirectURL.append(keyValue.getKey()).append("=").append(keyValue.getValue()).append("&");
        }
        // Drops the '&' left after the last pair; userInfo always holds four entries here, so the
        // removed character is always that '&'.
        sessionRedirectURL.delete(sessionRedirectURL.length() - 1, sessionRedirectURL.length());
        LogHelper.d(TAG, "getUserSession loadUrl built");
        return sessionRedirectURL.toString();
    }

    /**
     * 解包请求
     *
     * @return
     */
    private static String wrapperForwordRequestURL(Map<String, Object> dataMap)
    {
        // Null or empty input gives null, which is different from the "" returned below when only
        // the url key is missing.
        if (dataMap == null || dataMap.isEmpty())
        {
            return null;
        }

        Object urlObject = dataMap.get("url");
        if (urlObject == null)
        {
            LogHelper.w(TAG, "wrapperForwordRequestURL the url is empty!");
            return "";
        }
        else
        {
            StringBuilder urlSb = new StringBuilder();
            urlSb.append(urlObject.toString()).append("?");
            // The url entry is removed from the caller's own map, so after this call the session
            // map passed to URLWrapperUtils no longer holds "url".
            dataMap.remove("url");
            for (Map.Entry<String, Object> keyValue : dataMap.entrySet())
            {
                // Values are appended with toString() and no encoding here; each builder has
                // already encoded its forward value.
                urlSb.append(keyValue.getKey()).append("=")
                        .append(keyValue.getValue() == null ? "" : keyValue.getValue().toString()).append("&");
            }
            // Drops the last character. With {url="base", a=1} the result is "base?a=1"; when url
            // is the only key, the '?' itself is dropped and the result is just "base".
            urlSb.delete(urlSb.length() - 1, urlSb.length());
            return urlSb.toString();
        }
    }

    /**
     * 解包组合url
     *
     * @param mActivity
     * @param webType
     * @param sessionCache
     * @return 转发请求的链接
     */
    public static String URLWrapperUtils(Activity mActivity, WebType webType, Map<String, Object> sessionCache)
    {
        // The type parameters are written over session entries that use the same keys, so the
        // builder's url and token win.
        Map<String, Object> typeParams = getParamsMap(mActivity, webType);
        if (typeParams != null)
        {
            // When the builder returns a map, sessionCache must not be null; when it returns null,
            // a null sessionCache makes the method return null.
            sessionCache.putAll(typeParams);
        }
        String forwordURL = WebViewUtil.wrapperForwordRequestURL(sessionCache);
        return forwordURL;
    }

    /**
     * 获取自动排队接口信息
     *
     * @param mActivity
     * @return
     */
    private static Map<String, Object> getAutoOnlineChatInfo(Activity mActivity)
    {
        String loginAccount = UserInformation.getInstance().getLogin_account();
        // Chat has its own inner parameters: mtimestamp and mtoken carry the same timestamp and
        // sign that the outer map sends as timeStamp and token.
        String domain = "3";
        String productId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String serverId = UserInformation.getInstance().getServerId();
        String packagename = mActivity.getPackageName();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(URLParamsKey.URL, Constant.REQUEST_CHAT_URL);
        paramsMap.put(URLParamsKey.LOGINACCOUNT, loginAccount);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        paramsMap.put(URLParamsKey.LANG, UserInformation.getInstance().getAppLanguage());
        paramsMap.put(URLParamsKey.DOMAIN, domain);
        paramsMap.put(URLParamsKey.SDKTOKEN, "android-app");
        paramsMap.put(URLParamsKey.SDKTOKENDATA, packagename + Constant.REQUEST_CHAT_TOKEN);
        paramsMap.put(URLParamsKey.SERVERID, serverId);

        paramsMap.put(URLParamsKey.MTIMESTAMP, timeStamp);
        paramsMap.put(URLParamsKey.MTOKEN, sign);
        paramsMap.put(URLParamsKey.ORIGIN, ORIGIN);
        // Stored as an Integer; map2URL turns it into text with toString().
        paramsMap.put(URLParamsKey.APILEVEL, Build.VERSION.SDK_INT);

        String version = "1";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)// 低于5.0的版本标记为0，大于等于5.0的版本标记为1
        {
            version = "0";
        }
        paramsMap.put(URLParamsKey.VERSION, version);
        // The base already ends with '?', and map2URL appends each pair raw, leaving a trailing
        // '&'.
        StringBuffer forwordSB = new StringBuffer(Constant.REQUEST_CHAT_URL + "?");
        String forwordURL = map2URL(forwordSB, paramsMap);
        // The one-argument URLEncoder.encode uses the platform default charset instead of naming
        // UTF-8.
        forwordURL = URLEncoder.encode(forwordURL);

        // The map is cleared and reused for the outer request; the inner parameters now survive
        // only inside the encoded forwordURL.
        paramsMap.clear();
        paramsMap.put(URLParamsKey.URL, Constant.PHP_PASSPORT_URL + "login/dirLogin");
        paramsMap.put(URLParamsKey.FORWARD, forwordURL);
        paramsMap.put(URLParamsKey.LOGINNAME, loginAccount);
        paramsMap.put(URLParamsKey.TOKEN, sign);
        paramsMap.put(URLParamsKey.TIMESTAMP, timeStamp);

        // The outer dirLogin parameters are wrapped in HttpRequestEntity, which the return type
        // treats as a Map so that URLWrapperUtils can merge it.
        HttpRequestEntity entity = new HttpRequestEntity(paramsMap);
        return entity;
    }

    /**
     * 获取官网的数据map
     *
     * @return
     */
    private static Map<String, Object> getOFFICIALMap()
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The official site gets no passport redirect and no token, only the page URL and the game
        // id.
        paramsMap.put(URLParamsKey.URL, Constant.PHP_SERVER_URL + "gameSite");
        paramsMap.put(URLParamsKey.GAMEID, AtlasGameSDK.reflectSDKConfigValue("PRODUCTID"));
        return paramsMap;
    }

    /**
     * 根据WebType不同获取数据map
     *
     * @param includeName
     *            webType名字
     * @return
     */
    private static Map<String, Object> getCSMap(String includeName)
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        // Builds the customer-service URLs for submit, results, FAQ and contact, differing only by
        // includeName and, for FAQ, by host.
        String ptTemp = AtlasGameSDK.reflectSDKConfigValue("PTCODE");
        String productId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String language = CommonUtils.getSystemLanguage();
        String country = CommonUtils.getSystemCountry();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);
        StringBuffer forwordSB;
        // Only the pair PTCODE "gmthai" with includeName "FAQ" switches to the SERVICE_HOST FAQ
        // page; every other code or page uses PHP_CS_URL.
        if ("gmthai".equals(ptTemp) && FAQ.equals(includeName))
        {
            /** 泰服*/
            forwordSB = new StringBuffer(Constant.SERVICE_HOST + Constant.NEW_FAQ + "?");
        }
        else
        {
            /** 非泰服*/
            forwordSB = new StringBuffer(Constant.PHP_CS_URL + "?");
        }
        paramsMap.put(URLParamsKey.DEVICEPLATE, devicePlate);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        paramsMap.put(URLParamsKey.SERVERID, serverId);
        // zone here comes from the system language, while the account, bind and recharge builders
        // use the app language.
        paramsMap.put(URLParamsKey.ZONE, language);
        paramsMap.put(URLParamsKey.COUNTRY, country);

        paramsMap.put(URLParamsKey.INCLUDENAME, includeName);// webType
        paramsMap.put(URLParamsKey.USERNAME, loginAccount);

        paramsMap.put(URLParamsKey.ORIGIN, ORIGIN);
        paramsMap.put(URLParamsKey.APILEVEL, Build.VERSION.SDK_INT);

        String forwordURL = map2URL(forwordSB, paramsMap);
        // The inner values were appended raw, so a single encoding pass is the only escaping they
        // get inside forward.
        forwordURL = URLEncoder.encode(forwordURL);

        paramsMap.clear();
        // The outer dirLogin map repeats zone, gameId and serverId next to the forward value.
        paramsMap.put(URLParamsKey.URL, Constant.PHP_PASSPORT_URL + "login/dirLogin");
        paramsMap.put(URLParamsKey.LOGINNAME, loginAccount);
        paramsMap.put(URLParamsKey.TOKEN, sign);
        paramsMap.put(URLParamsKey.TIMESTAMP, timeStamp);
        paramsMap.put(URLParamsKey.ZONE, language);
        paramsMap.put(URLParamsKey.FORWARD, forwordURL);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        paramsMap.put(URLParamsKey.SERVERID, serverId);

        HttpRequestEntity entity = new HttpRequestEntity(paramsMap);
        return entity;
    }

    /**
     * 获取账户中心参数
     *
     * @return
     */
    private static Map<String, Object> getAccountMap()
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String productId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String language = UserInformation.getInstance().getAppLanguage();
        String country = CommonUtils.getSystemCountry();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");

        // passport&cs
        String params = loginAccount + "*" + productId + "*" + serverId;

        // Opens the passport account page; the dirLogin page later sends the user there through
        // the forward value.
        StringBuffer forwordSB = new StringBuffer(Constant.PHP_PASSPORT_URL + "index/account?");
        paramsMap.put(URLParamsKey.DEVICEPLATE, devicePlate);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        paramsMap.put(URLParamsKey.SERVERID, serverId);
        paramsMap.put(URLParamsKey.ZONE, language);
        paramsMap.put(URLParamsKey.COUNTRY, country);

        paramsMap.put(URLParamsKey.USERNAME, loginAccount);
        // With account "u1", product "p" and server "s" this is "u1*p*s"; URLEncoder leaves '*'
        // unchanged, so the value stays the same after encoding.
        paramsMap.put(URLParamsKey.PARAMS, params);

        paramsMap.put(URLParamsKey.ORIGIN, ORIGIN);
        paramsMap.put(URLParamsKey.APILEVEL, Build.VERSION.SDK_INT);

        // Each value is encoded on its own, then the assembled URL is encoded as a whole before it
        // becomes the forward value.
        String forwordURL = URLEncoder.encode(parseMap2URL(forwordSB, paramsMap));
        // The sign uses the same timeStamp that goes out below, so the token and the timeStamp the
        // server receives agree.
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);

        paramsMap.clear();
        paramsMap.put(URLParamsKey.URL, Constant.PHP_PASSPORT_URL + "login/dirLogin");
        paramsMap.put(URLParamsKey.LOGINNAME, loginAccount);
        paramsMap.put(URLParamsKey.TOKEN, sign);
        paramsMap.put(URLParamsKey.TIMESTAMP, timeStamp);
        paramsMap.put(URLParamsKey.ZONE, language);
        paramsMap.put(URLParamsKey.FORWARD, forwordURL);
        // No other builder adds reviewState.
        paramsMap.put(URLParamsKey.REVIEWSTATE, 1);
        paramsMap.put(URLParamsKey.SERVERID, serverId);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        HttpRequestEntity entity = new HttpRequestEntity(paramsMap);
        return entity;
    }

    /**
     * 获取账户绑定升级参数
     *
     * @return
     */
    private static Map<String, Object> getUpdateMap()
    {
        // Same flow as the account page, but it targets index/bind and sends neither params nor
        // reviewState.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        String productId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        String language = UserInformation.getInstance().getAppLanguage();
        String country = CommonUtils.getSystemCountry();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String devicePlate = CommonUtils.getDevicePlate();
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");

        StringBuffer forwordSB = new StringBuffer(Constant.PHP_PASSPORT_URL + "index/bind?");
        paramsMap.put(URLParamsKey.DEVICEPLATE, devicePlate);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        paramsMap.put(URLParamsKey.SERVERID, serverId);
        paramsMap.put(URLParamsKey.ZONE, language);
        paramsMap.put(URLParamsKey.COUNTRY, country);

        paramsMap.put(URLParamsKey.USERNAME, loginAccount);

        paramsMap.put(URLParamsKey.ORIGIN, ORIGIN);
        paramsMap.put(URLParamsKey.APILEVEL, Build.VERSION.SDK_INT);
        // As for the account page, values are encoded one by one and the forward URL as a whole.
        String forwordURL = URLEncoder.encode(parseMap2URL(forwordSB, paramsMap));
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);

        paramsMap.clear();
        paramsMap.put(URLParamsKey.URL, Constant.PHP_PASSPORT_URL + "login/dirLogin");
        paramsMap.put(URLParamsKey.LOGINNAME, loginAccount);
        paramsMap.put(URLParamsKey.TOKEN, sign);
        paramsMap.put(URLParamsKey.TIMESTAMP, timeStamp);
        paramsMap.put(URLParamsKey.ZONE, language);
        paramsMap.put(URLParamsKey.FORWARD, forwordURL);
        paramsMap.put(URLParamsKey.SERVERID, serverId);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        HttpRequestEntity entity = new HttpRequestEntity(paramsMap);
        return entity;
    }

    /**
     * 获取充值相关的参数map
     *
     * @param activity
     * @return
     */
    private static Map<String, Object> getRechargeMap(Activity activity)
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Role and server details come from the "UpgradeAppBillingCache" preferences; any missing
        // key becomes "".
        SharedPreferences sp = ApplicationPrefUtils.getSharedPreferences(activity, "UpgradeAppBillingCache");
        String passortKey = AtlasGameSDK.reflectSDKConfigValue("PASSPORTKEY");
        String loginAccount = UserInformation.getInstance().getLogin_account();
        String gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        // Unlike the other builders, serverId is taken from these preferences, not from
        // UserInformation.
        String serverId = sp.getString("serverId", "");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String productId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");

        StringBuffer forwordSB = new StringBuffer(Constant.PHP_STORE_URL + "mobile?");

        // The base parameters go in first, so the puts after it replace any base entry with the
        // same key.
        BaseData.addBaseParams(paramsMap);
        paramsMap.put(URLParamsKey.GAMECODE, gameCode);
        paramsMap.put(URLParamsKey.LANGUAGE, UserInformation.getInstance().getAppLanguage());
        // devicePlate is the fixed "android" here, not CommonUtils.getDevicePlate() as in the
        // other builders.
        paramsMap.put(URLParamsKey.DEVICEPLATE, DEVICE);
        paramsMap.put(URLParamsKey.ROLENAME, sp.getString("roleName", ""));
        paramsMap.put(URLParamsKey.ROLELEVEL, sp.getString("roleLevel", ""));
        paramsMap.put(URLParamsKey.ROLEID, sp.getString("roleId", ""));
        paramsMap.put(URLParamsKey.SERVERID, serverId);

        paramsMap.put(URLParamsKey.ORIGIN, ORIGIN);
        paramsMap.put(URLParamsKey.APILEVEL, Build.VERSION.SDK_INT);

        // Each value is UTF-8 encoded by parseMap2URL, then the whole URL is encoded again; for
        // example "a b" becomes "a+b", and the '+' then becomes "%2B" inside forward.
        String forwordURL = URLEncoder.encode(parseMap2URL(forwordSB, paramsMap));
        String sign = CommonUtils.getMd5EncryptionStr(loginAccount + timeStamp + passortKey);

        paramsMap.clear();
        paramsMap.put(URLParamsKey.URL, Constant.PHP_PASSPORT_URL + "login/dirLogin");
        paramsMap.put(URLParamsKey.LOGINNAME, loginAccount);
        paramsMap.put(URLParamsKey.TOKEN, sign);
        paramsMap.put(URLParamsKey.TIMESTAMP, timeStamp);
        paramsMap.put(URLParamsKey.ZONE, UserInformation.getInstance().getAppLanguage());
        paramsMap.put(URLParamsKey.FORWARD, forwordURL);
        paramsMap.put(URLParamsKey.SERVERID, serverId);
        paramsMap.put(URLParamsKey.GAMEID, productId);
        HttpRequestEntity entity = new HttpRequestEntity(paramsMap);
        return entity;
    }

    /**
     * 拼接参数，值做UTF-8编码
     */
    private static String parseMap2URL(StringBuffer sb, Map<String, Object> paramsMap)
    {
        // A null builder starts an empty buffer; otherwise the given buffer is appended to in
        // place and its full text is returned.
        if (sb == null)
        {
            sb = new StringBuffer();
        }
        // Keys are appended unencoded and each pair ends with '&', so the result keeps a trailing
        // '&'; an empty map returns the base text unchanged.
        for (Map.Entry<String, Object> keyValue : paramsMap.entrySet())
        {
            try {
                sb.append(keyValue.getKey()).append("=")
                .append(keyValue.getValue() == null ? "" : URLEncoder.encode(keyValue.getValue().toString(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * 拼接参数，值不做编码
     */
    private static String map2URL(StringBuffer sb, Map<String, Object> paramsMap)
    {
        // Same layout as parseMap2URL, but values go in as their toString() text with no escaping;
        // a null value becomes an empty string.
        if (sb == null)
        {
            sb = new StringBuffer();
        }
        for (Map.Entry<String, Object> keyValue : paramsMap.entrySet())
        {
            try
            {
                String key = keyValue.getKey();
                String value = keyValue.getValue() == null ? "" : keyValue.getValue().toString();
                sb.append(key).append("=").append(value).append("&");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // The result keeps the trailing '&' after the last pair.
        return sb.toString();
    }

}
