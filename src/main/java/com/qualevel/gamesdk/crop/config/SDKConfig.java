/*
 * Holds fixed configuration values as String constants: the channel and game codes, a
 * communication encryption key and a data-signing key, a location, a product id, and identifiers
 * for third-party services including Google Play licensing, Facebook, AppsFlyer, AdWords,
 * Chartboost, InMobi and Google Analytics.
 */
package com.qualevel.gamesdk.crop.config;

/**
 * Every member is a public static final String initialized with a literal, so each is a
 * compile-time constant that javac copies into the classes that read it; after changing a value,
 * recompile those classes too.
 */
public class SDKConfig {

    /**
     * 接渠道包编号
     */
    public static final String PTCODE = "ujoy";

    /**
     * 游戏包编号
     */
    public static final String GAMECODE = "rings";

    /**
     * 通信加解密秘钥
     */
    public static final String PASSPORTKEY = "YOUR_PASSPORT_KEY";

    /**
     * 数据签名密钥
     */
    public static final String SECRETKEY = "YOUR_SECRET_KEY";

    /***
     * 位置信息
     */
    public static final String LOCATION = "india";

    /**
     * Kept as text like the other constants, so compare it with equals rather than as a number.
     */
    public static final String PRODUCTID = "17";
    /**
     * google play content signature
     */
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Facebook 信息
     */
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";



    /**
     * AppsFlyer key
     */
    public static final String APPFLYER_KEY = "YOUR_APPSFLYER_KEY";


    /**
     * AdwordsId
     */
    public static final String ADWORDS_APP_ID = "YOUR_ADWORDS_APP_ID";

    /**
     * Adwords Purchase label
     */
    public static final String ADWORDS_PURCHASE_LABEL = "YOUR_ADWORDS_PURCHASE_LABEL";

    /**
     * Adwords Install label
     */
    public static final String ADWORDS_APP_INSTALL_LABEL = "YOUR_ADWORDS_INSTALL_LABEL";

    /**
     * Adwords install value
     */
    public static final String ADWORDS_APP_INSTALL_VALUE = "0.00";


    /**
     * Chartboost Keys
     */
    public static final String CHARTBOOST_APP_ID = "";
    public static final String CHARTBOOST_APP_SIGNATURE = "";
    public static final String INMOBI_APP_ID = "";


    /**
     * GoogleAnalytics id
     */
    public static final String GA_USER_ID = "";
}
