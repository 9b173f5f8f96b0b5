/*
 * Static setup and helper calls for the SDK, all driven from an Activity. initialSDKConfiguration
 * copies the app's manifest meta-data into the shared metaData bundle, settles and caches the
 * publish platform, and hands basic ids to the caller's callback. It then applies a UI language
 * and finally asks the server whether a newer game build must be downloaded. Language handling
 * turns an SDKLocale number into a Locale through SUPPORT_LANGUAGES, applies it to resources and
 * passes it to configAppLanguage, which stores a short code on UserInformation. SDKConfig values
 * are read by field name through reflection, with an empty string as fallback.
 */
package com.qualevel.gamesdk.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qualevel.gamesdk.callback.SDKCallback;
import com.qualevel.gamesdk.constant.StatusCode;
import com.qualevel.gamesdk.crop.config.SDKConfig;
import com.qualevel.gamesdk.data.IntentType;
import com.qualevel.gamesdk.data.UserInformation;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.ResourceUtils;
import com.qualevel.gamesdk.util.StringVerifyUtil;
import com.qualevel.gamesdk.util.WebViewUtil;
import com.qualevel.gamesdk.view.MaterialDialog;
import com.qualevel.gamesdk.view.activity.WebViewActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AtlasGameSDK {
    /**
     * Log tag used by every message in this class.
     */
    public static final String TAG = AtlasGameSDK.class.getSimpleName();
    /**
     * Maps each SDKLocale code to its Locale. The static block fills it once with all thirteen
     * codes, 1 to 13, so any other number, 0 included, is unsupported, and getSysLocale falls back
     * to the system locale for it.
     */
    private static final Map<Integer, Locale> SUPPORT_LANGUAGES = new HashMap<>();
    // debug mode flag
    public static String DEBUGMODE;
    // current publish platform
    public static String PUBLISHPLATFORM;
    // current package name
    public static String PACKAGENAME;
    // applicattion meta data
    public static Bundle metaData;
    // Atlas 发布平台 标签
    public static final String PUBLISHPLATFORM_LABEL = "Atlas.PublishPlatform";
    // 调试模式默认值 标签
    public static final String DEBUGMODE_LABEL = "Atlas.DebugMode";
    // 登录界面是否横屏的标签
    public static final String ISLANDSCAPE = "Atlas.IsLandscape";
    public static final String LOGINCOLSE = "Atlas.LoginClose";
    public static final String CLOSEBTN_STATUS_LABEL = "Atlas.LoginCloseStatus";
    /**
     * Meta-data key whose value is sent as "pid" in the init callback. An absent key arrives as
     * the text "null" because String.valueOf is applied to the raw lookup.
     */
    public static final String PID_LABEL = "Atlas.Pid";


    /**
     * Integer language codes that serve as SUPPORT_LANGUAGES keys and as the value cached through
     * ApplicationPrefUtils.setSDKLocale. 0 is not a code, and initialSDKConfiguration reads a
     * stored 0 as no language chosen yet.
     */
    public final class SDKLocale {
        public static final int SIMPLIFIED_CHINESE = 1;
        public static final int US = 2;
        public static final int TRADITIONAL_CHINESE = 3;
        public static final int VIETNAM = 4;
        public static final int THAILAND = 5;
        public static final int KOREA = 6;
        public static final int TURKEY = 7;
        public static final int JAPAN = 8;
        public static final int FRANCE = 9;
        public static final int GERMANY = 10;
        public static final int PORTUGAL = 11;
        public static final int SPAIN = 12;
        public static final int RUSSIA = 13;
    }

    static {
        SUPPORT_LANGUAGES.put(SDKLocale.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        SUPPORT_LANGUAGES.put(SDKLocale.US, Locale.US);
        SUPPORT_LANGUAGES.put(SDKLocale.VIETNAM, new Locale("vi", "VN"));
        SUPPORT_LANGUAGES.put(SDKLocale.THAILAND, new Locale("th", "TH"));
        SUPPORT_LANGUAGES.put(SDKLocale.KOREA, Locale.KOREA);
        SUPPORT_LANGUAGES.put(SDKLocale.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        SUPPORT_LANGUAGES.put(SDKLocale.JAPAN, Locale.JAPAN);
        SUPPORT_LANGUAGES.put(SDKLocale.FRANCE, Locale.FRANCE);
        SUPPORT_LANGUAGES.put(SDKLocale.GERMANY, Locale.GERMANY);
        SUPPORT_LANGUAGES.put(SDKLocale.PORTUGAL, new Locale("pt", "PT"));
        SUPPORT_LANGUAGES.put(SDKLocale.SPAIN, new Locale("es", "ES"));
        SUPPORT_LANGUAGES.put(SDKLocale.RUSSIA, new Locale("ru", "RU"));
        SUPPORT_LANGUAGES.put(SDKLocale.TURKEY, new Locale("tr", "TR"));

        // Starts empty so that initialSDKConfiguration can use isEmpty() to tell that the manifest
        // meta-data has not been copied yet.
        metaData = new Bundle();
    }

    /**
     * Steps run in a fixed order. Meta-data must load first because the debug flag, the fallback
     * platform and pid all read it, and the platform is cached before the callback runs. The
     * version check at the end is asynchronous, so this method returns before any update dialog
     * can appear.
     */
    public static void initialSDKConfiguration(final Activity activity, String platform, SDKCallback sdkCallback, boolean debugMode) {
        PACKAGENAME = activity.getPackageName();
        // Copying happens only while the shared bundle is empty. A manifest with no meta-data
        // leaves it empty, so each call repeats the lookup.
        if (metaData.isEmpty()) {
            try {
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(PACKAGENAME, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null && !appInfo.metaData.isEmpty()) {
                    metaData.putAll(appInfo.metaData);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogHelper.e(TAG, "initialSDKConfiguration getMetaData error", e);
            }
        }

        // Only a value whose text is "true", in any letter case, gives true. A missing key becomes
        // the text "null" and so gives false.
        boolean isDebugMode = Boolean.parseBoolean(String.valueOf(metaData.get(DEBUGMODE_LABEL)));
        // A non-empty argument wins. Otherwise the manifest value is used, which is the text
        // "null" when the key is absent.
        if (platform != null && platform.length() != 0) {
            //ignored
        } else {
            platform = String.valueOf(metaData.get(PUBLISHPLATFORM_LABEL));
        }

        // Cached on every call, overwriting any earlier platform, so
        // UserInformation.initCellPhoneInfo can take it from preferences instead of reading
        // meta-data itself.
        ApplicationPrefUtils.setPublishPlatform(activity, platform);

        String pid = String.valueOf(metaData.get(PID_LABEL));
        // config SDK value
        configSDKValue(platform, isDebugMode);

        // Called synchronously, before the language and version steps, with SUCCESS and five
        // entries. SDKConfig fields that cannot be read arrive as empty strings.
        if (sdkCallback != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("bundle", PACKAGENAME);
            map.put("gid", reflectSDKConfigValue("PRODUCTID"));
            map.put("pid", pid);
            map.put("ptCode", reflectSDKConfigValue("PTCODE"));
            map.put("device", "android");
            sdkCallback.onResult(StatusCode.SUCCESS, map);
        }

        // A cached non-zero code takes priority over SDKConfig.LANGUAGE and over the device
        // language.
        int language = ApplicationPrefUtils.getSDKLocale(activity);

        // 无需重置语言环境
        if (language != 0) {
            configSDKLocale(activity, language);
        } else {
            // 需要重置语系
            String sdkLanguage = reflectSDKConfigValue("LANGUAGE");
            if (!TextUtils.isEmpty(sdkLanguage)) {
                // LANGUAGE must be a decimal integer; any other text makes Integer.valueOf throw
                // NumberFormatException, which nothing here catches. Example: "3" is cached as 3
                // and applied as Locale.TRADITIONAL_CHINESE.
                int sdkLocale = Integer.valueOf(sdkLanguage);
                // 缓存语系设置
                ApplicationPrefUtils.setSDKLocale(activity, sdkLocale);
                configSDKLocale(activity, sdkLocale);
            } else {
                // Without any SDK code, only appLanguage is set, from the device language and
                // country; resources and the default locale stay as they are. Example: if these
                // return "zh" and "HK", the combined "zh-HK" stores "tw".
                String language_ = CommonUtils.getSystemLanguage();
                String language_country_ = CommonUtils.getSystemLanguage() + "-" + CommonUtils.getSystemCountry();
                configAppLanguage(language_, language_country_);
            }
        }

        // get game version check，检查游戏版本状态
        BussinessCallsUtils.getInstance().getGameVersionUpdateStatus(activity, new NetUtil.DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject reply) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus reply:" + reply);
                int result = reply.optInt("result");
                if (result == 1) {
                    JSONObject dataObject = reply.optJSONObject("data");
                    if (dataObject != null) {
                        int needUpdate = dataObject.optInt("UPDATE");
                        LogHelper.i(TAG, "getGameVersionUpdateStatus needUpdate:" + needUpdate);
                        final String URL = dataObject.optString("DOWNLOAD_URL");
                        if (1 == needUpdate && StringVerifyUtil.isNotEmpty(URL)) {
                            MaterialDialog mMaterialDialog = new MaterialDialog(activity).setTitle(ResourceUtils.getStringId(activity, "sdk_update_dialog_text")).setMessage(ResourceUtils.getStringId(activity, "sdk_update_message")).setPositiveButton(ResourceUtils.getStringId(activity, "sdk_update_btn_text"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // start mobile browser to download the apk
                                    Uri uri = Uri.parse(URL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Opens the download URL with whatever app handles ACTION_VIEW
                                    // for it, using the activity that was captured when
                                    // initialization ran.
                                    activity.startActivity(intent);
                                }
                            });
                            mMaterialDialog.show();
                        }
                    }
                }
            }

            @Override
            public void callbackError(String code) {
                LogHelper.w(TAG, "getGameVersionUpdateStatus error:" + code);
            }
        });
    }

    /**
     * CPSDK支持的所有语系，true 支持，反之false
     *
     * @param language
     * @return
     */
    public static boolean isSupportLanguage(int language) {
        // True for codes 1 to 13; 0 or any other number gives false.
        return SUPPORT_LANGUAGES.containsKey(language);
    }

    /**
     * 获取sdk的语系
     *
     * @param language
     * @return
     */
    public static Locale getSysLocale(int language) {
        LogHelper.i(TAG, "getSysLocale sdkLocale:" + language);
        Locale locale;
        // Example: 4 gives vi_VN, while 99 is logged as missing and the system locale from
        // CommonUtils is returned.
        if (isSupportLanguage(language)) {
            locale = SUPPORT_LANGUAGES.get(language);
        } else {
            LogHelper.i(TAG, "getSysLocale[" + language + "] not found in prepared map!!");
            locale = CommonUtils.getSystemLocale();
        }
        return locale;
    }

    /**
     * 获取sdk的多语系
     *
     * @param context
     * @param locale
     * @return
     */
    public static Context configSDKLocale(Context context, Locale locale) {
        // Always sets the process-wide default Locale. From Android N on, the passed context's
        // resources are left alone and only the returned new context carries the locale, so
        // callers must use the return value. On older versions the shared resources change in
        // place and the same context comes back.
        LogHelper.i(TAG, "configSDKLocale locale:" + locale.toString());
        Resources resources = context.getResources();
        // Works on a copy of the current configuration, so the object held by resources is not
        // edited directly.
        Configuration configuration = new Configuration();
        configuration.setTo(resources.getConfiguration());
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * 使用多语言
     *
     * @param context
     * @param sdkConstantLocale
     * @return
     */
    public static Configuration configSDKLocale(Context context, int sdkConstantLocale) {
        // Same steps as the Locale overload, followed by recording appLanguage. It returns the
        // Configuration, so on Android N and later the context built inside is dropped; the
        // visible effects are the default locale and appLanguage.
        LogHelper.i(TAG, "configSDKLocale sdkLocale:" + sdkConstantLocale);
        Locale locale = getSysLocale(sdkConstantLocale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration();
        configuration.setTo(resources.getConfiguration());
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // setLocale also fills configuration.locale, so this reads the chosen locale on both
        // branches. Example: code 3 gives language "zh" and text "zh_TW", which configAppLanguage
        // stores as "tw".
        configAppLanguage(configuration.locale.getLanguage(), configuration.locale.toString());
        return configuration;
    }

    /**
     * 配置app语系
     *
     * @param language_
     * @param language_country_
     */
    public static void configAppLanguage(String language_, String language_country_) {
        LogHelper.i(TAG, "configAppLanguage language:" + language_ + " locale:"
                + language_country_);
        // Substring tests on the combined text run in this order, and the first match wins. When
        // StringVerifyUtil reports the text empty, appLanguage keeps its old value.
        if (StringVerifyUtil.isNotEmpty(language_country_)) {
            if (language_country_.contains("zh") && language_country_.contains("TW")) {
                UserInformation.getInstance().setAppLanguage("tw");// 台湾
            } else if (language_country_.contains("zh") && language_country_.contains("HK")) {
                UserInformation.getInstance().setAppLanguage("tw");// 香港
            } else if (language_country_.contains("zh") && language_country_.contains("MO")) {
                UserInformation.getInstance().setAppLanguage("tw");// 澳门
            } else if (language_country_.contains("en")) {
                UserInformation.getInstance().setAppLanguage("en");// 英语
            } else if (language_country_.contains("th")) {
                UserInformation.getInstance().setAppLanguage("th");// 泰国
            } else if (language_country_.contains("vi")) {
                UserInformation.getInstance().setAppLanguage("vi");// 越南
            } else if (language_country_.contains("zh") && language_country_.contains("CN")) {
                UserInformation.getInstance().setAppLanguage("zh");// 中国大陆
            } else if (language_country_.contains("ja") && language_country_.contains("JP")) {
                UserInformation.getInstance().setAppLanguage("jp");// 日本
            } else {
                // No rule matched, so the bare language part is stored. Example: "ko_KR" stores
                // "ko", and "de_DE" stores "de".
                UserInformation.getInstance().setAppLanguage(language_);
            }
        }
    }

    /**
     * 反射获取CPSDK参数值
     *
     * @param fieldName
     * @return
     */
    public static String reflectSDKConfigValue(String fieldName) {
        // Reads a static field of SDKConfig by name. A missing or inaccessible field is logged and
        // gives "", while a field holding null gives the text "null".
        String value = "";
        try {
            Class configClass = SDKConfig.class;
            Field field = configClass.getDeclaredField(fieldName);
            Object valueObject = field.get(null);
            value = String.valueOf(valueObject);
        } catch (NoSuchFieldException e) {
            LogHelper.e(TAG, "reflectSDKConfigValue error", e);
        } catch (IllegalAccessException e) {
            LogHelper.e(TAG, "reflectSDKConfigValue error", e);
        } catch (IllegalArgumentException e) {
            LogHelper.e(TAG, "reflectSDKConfigValue error", e);
        }

        return value;
    }


    private static void configSDKValue(String currentPlatform, boolean isDebugMode) {
        // Publishes the settled platform in the static PUBLISHPLATFORM.
        PUBLISHPLATFORM = currentPlatform;
    }

    /**
     * 检查SDK的配置文件是否正常
     */
    private static void checkSDKConfiguration() {
        // Throws when any of six required SDKConfig fields reads empty. This also covers missing
        // or inaccessible fields, since reflectSDKConfigValue turns those into "".
        if (StringVerifyUtil.isEmpty(reflectSDKConfigValue("PRODUCTID")) ||
                StringVerifyUtil.isEmpty(reflectSDKConfigValue("GAMECODE")) ||
                StringVerifyUtil.isEmpty(reflectSDKConfigValue("SECRETKEY")) ||
                StringVerifyUtil.isEmpty(reflectSDKConfigValue("ADWORDS_APP_ID")) ||
                StringVerifyUtil.isEmpty(reflectSDKConfigValue("ADWORDS_APP_INSTALL_LABEL")) ||
                StringVerifyUtil.isEmpty(reflectSDKConfigValue("ADWORDS_PURCHASE_LABEL"))) {
            throw new RuntimeException("请与我方运营确认SDK 参数配置文件是否齐全!(com.qualevel.gamesdk.crop.config/SDKConfig.java)");
        }

    }

    /**
     * A null activity is logged and nothing starts. The url extra is added only when it is
     * non-empty, so WebViewActivity may receive an intent without it.
     */
    public static void startWebViewActivity(final Activity activity, String url, IntentType window_type, WebViewUtil.WebType webview_type) {
        if (activity == null) {
            LogHelper.i(TAG, "startWebViewActivity activity is null!");
            return;
        }
        Intent webIntent = new Intent(activity, WebViewActivity.class);
        webIntent.putExtra("window_type", window_type);
        webIntent.putExtra("webview_type", webview_type);
        if (!StringVerifyUtil.isEmpty(url)) {
            webIntent.putExtra("url", url);
        }
        activity.startActivity(webIntent);
    }

    /**
     * Finishes the given activity; a null activity is ignored.
     */
    public static void close(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
