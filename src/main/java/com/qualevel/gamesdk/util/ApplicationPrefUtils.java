/*
 * Stores SDK state in Android SharedPreferences through static getter and setter pairs, each pair
 * sharing one fixed key. Device identifiers, start and retention flags, role, server, login and
 * locale values live in the app's default preferences file. The saved account list lives in the
 * file named by Constant.SETTINGS_FILE, and payment status flags live in the
 * UpgradeAppBillingCache file. The generic setBoolean and setString helpers write to whatever file
 * the caller names. Every setter saves through commit(), which writes synchronously on the calling
 * thread, and its boolean result is ignored. getFirstLoginFlag also records the app version code,
 * so its answer depends on call order across upgrades.
 */
package com.qualevel.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qualevel.gamesdk.constant.Constant;
import com.qualevel.gamesdk.data.UserType;

/**
 * All members are static and the class keeps no fields of its own, so every value lives only in
 * the preferences files, survives process restarts and is seen by every caller in the app.
 */
public class ApplicationPrefUtils {
    public static final String TAG = "ApplicationPrefUtils";
    /**
     * Holds the last version code recorded by isUpdate; it reads as 0 when unset, so the first
     * check on a fresh install counts as an update.
     */
    public static final String PREFIX_VERSIONCODE = "VERSION_CODE";
    public static final String PREFIX_FIRSTLOGIN = "FIRST_LOGIN";
    public static final String PREFIX_FIRSTSTART = "FIRST_START";
    public static final String PREFIX_IMEI = "IMEI";
    public static final String PREFIX_ANDROIDID = "ANDROIDID";
    public static final String PREFIX_UNENCRYPTION_ANDROIDID = "UEANDROIDID";
    public static final String PREFIX_GOOGLE_ID = "ADID";
    public static final String PREFIX_FIRSTSTART_TIME = "FIRST_START_TIME";
    public static final String PREFIX_RETENTION_1 = "RATE1DAY_FLAG";
    public static final String PREFIX_RETENTION_3 = "RATE3DAY_FLAG";
    public static final String PREFIX_ROLE_NAME = "ROLE_NAME";
    public static final String PREFIX_ROLE_LEVEL = "ROLE_LEVEL";
    public static final String PREFIX_ROLE_ID = "ROLE_ID";
    public static final String PREFIX_SERVERCODE = "SERVER_CODE";
    public static final String PREFIX_USERLEVEL = "USER_LEVEL";
    public static final String PREFIX_USERNAME = "USERNAME";
    public static final String PREFIX_PASSWORD = "PASSWORD";
    public static final String PREFIX_DEVICE_TYPE = "DEVICE_TYPE";
    public static final String PREFIX_USERTYPE = "USERTYPE";
    public static final String PREFIX_AUTOLOGINFLAG = "AUTOLOGIN";
    public static final String PREFIX_LOCALE = "LOCALE";
	public static final String PREFIX_REMEMBER_ACCOUNT = "remember_account";
	public static final String PREFIX_PUBLISH_PLATFORM = "PUBLISH_PLATFORM";

    /**
     * Value is a flat, comma-separated list of account and password pairs with a trailing comma,
     * for example "bob,pw1,amy,pw2,", with the newest account first.
     */
    public static final String KEY_ACCOUNTS = "accounts";
    
    /**
     * Counts array entries rather than accounts: 10 entries are 5 account and password pairs.
     */
    public static final int LIMIT_ACCOUNTS = 10;

    /**
     * Name of a separate preferences file for payment flags, so their caller-chosen keys cannot
     * collide with keys in the default file.
     */
    public static final String UPGRADE_APPBILLING_CACHE = "UpgradeAppBillingCache";

    /**
     * Opens the app-wide default preferences file, which is shared with any other code that calls
     * PreferenceManager.getDefaultSharedPreferences.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    /**
     * Opens or lazily creates a named private file; a name that has never been written reads back
     * every key's default.
     */
    public static SharedPreferences getSharedPreferences(Context context,String sharedFileName) {
        SharedPreferences sp = context.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
        return sp;
    }
    
    /**
     * Joins with no separator, so prefix "ROLE_ID" and account "bob" give the key "ROLE_IDbob".
     */
    private static String makeAccountSpecificPrefKey(String accountName, String prefix) {
        return prefix + accountName;
    }

    public static void setDeviceType(Context context, String phoneModel) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_DEVICE_TYPE, phoneModel).commit();
    }

    /**
     * String getters in this class return null when the key was never written, so callers must
     * handle null before using the value.
     */
    public static String getDeviceType(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_DEVICE_TYPE, null);
    }
    
    public static void setGoogleAdveriseId(Context context, String gpid) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_GOOGLE_ID, gpid).commit();
    }

    public static String getGoogleAdveriseId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_GOOGLE_ID, null);
    }

    public static void setUEAndroidId(Context context, String ueAndroidId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_UNENCRYPTION_ANDROIDID, ueAndroidId).commit();
    }

    public static String getUEAndroidId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_UNENCRYPTION_ANDROIDID, null);
    }

    public static void setAndroidId(Context context, String AndroidId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_ANDROIDID, AndroidId).commit();
    }

    public static String getAndroidId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_ANDROIDID, null);
    }
    
    public static void setDeviceIMEI(Context context, String IMEI) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_IMEI, IMEI).commit();
    }

    public static String getDeviceIMEI(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_IMEI, null);
    }
    
    public static void setFirstStartFlag(Context context, boolean isFirst) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_FIRSTSTART, isFirst).commit();
    }
    
    /**
     * Reads false until setFirstStartFlag has stored a value.
     */
    public static boolean getFirstStartFlag(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(PREFIX_FIRSTSTART, false);
    }
    
    public static void setFirstLoginFlag(Context context, int isFirstLogin) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putInt(PREFIX_FIRSTLOGIN, isFirstLogin).commit();
    }

    /**
     * Example: stored version 0 and current version 5 means isUpdate stores 5 and this returns 1.
     * The next call sees 5 > 5 as false and returns the stored FIRST_LOGIN int, or 1 if it was
     * never set. The stored flag itself is never reset here.
     */
    public static int getFirstLoginFlag(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return isUpdate(context) ? 1 : sp.getInt(PREFIX_FIRSTLOGIN, 1);
    }

    /**
     * Returns true only when the running version code is strictly greater than the stored one, and
     * saves the new code before returning. A same or lower version returns false and leaves the
     * stored code unchanged.
     */
    private static boolean isUpdate(Context context) {
        int pre = getVersionCode(context);
        int currVersionCode = Integer.valueOf(CommonUtils.getVersionCode(context));
        if (currVersionCode > pre) {
            setVersionCode(context, currVersionCode);
            return true;
        }
        return false;
    }

    private static void setVersionCode(Context context, int versionCode) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putInt(PREFIX_VERSIONCODE, versionCode).commit();
    }

    private static int getVersionCode(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(PREFIX_VERSIONCODE, 0);
    }
    
    /**
     * Stores the text exactly as given; nothing here parses or checks it as a time.
     */
    public static void setFirstStartTime(Context context, String firstRuntime) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_FIRSTSTART_TIME, firstRuntime).commit();
    }
    
    public static String getFirstStartTime(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_FIRSTSTART_TIME, null);
    }
    
    public static void setRATE1DAY_FLAG(Context context, boolean sendFlag) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_RETENTION_1, sendFlag).commit();
    }
    
    /**
     * Both retention flags read false until they are set.
     */
    public static boolean getRATE1DAY_FLAG(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(PREFIX_RETENTION_1, false);
    }
    
    public static void setRATE3DAY_FLAG(Context context, boolean sendFlag) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_RETENTION_3, sendFlag).commit();
    }
    
    public static boolean getRATE3DAY_FLAG(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(PREFIX_RETENTION_3, false);
    }
    
    public static void setServerCode(Context context, String serverCode) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_SERVERCODE, serverCode).commit();
    }
    
    public static String getServerCode(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_SERVERCODE, null);
    }
    
    public static void setRoleName(Context context, String roleName) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_ROLE_NAME, roleName).commit();
    }
    
    public static String getRoleName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_ROLE_NAME, null);
    }
    
    /**
     * Role level is kept as a String, while user level below is kept as an int.
     */
    public static void setRoleLevel(Context context, String roleLevel) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_ROLE_LEVEL, roleLevel).commit();
    }
    
    public static String getRoleLevel(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_ROLE_LEVEL, null);
    }
    
    public static void setRoleId(Context context, String roleId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_ROLE_ID, roleId).commit();
    }
    
    public static String getRoleId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_ROLE_ID, null);
    }

    /**
     * Uses the same SERVER_CODE key as setServerCode, so the SID and server-code accessors read
     * and overwrite one shared value.
     */
    public static void setSID(Context context, String serverCode) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_SERVERCODE, serverCode).commit();
    }

    public static String getSID(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_SERVERCODE, null);
    }
    
    public static void setUserLevel(Context context, int userLevel) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putInt(PREFIX_USERLEVEL, userLevel).commit();
    }
    
    public static int getUserLevel(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(PREFIX_USERLEVEL, 0);
    }
    
    public static void setRememberPwdData(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_PASSWORD, value).commit();
    }
    
    /**
     * Returns an empty string rather than null when nothing was saved; the username getter below
     * behaves the same way.
     */
    public static String getRememberPwdData(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_PASSWORD, "");
    }
    
    public static void setRememberUserData(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_USERNAME, value).commit();
    }
    
    public static String getRememberUserData(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_USERNAME, "");
    }
    
    public static void setUserType(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_USERTYPE, value).commit();
    }
    
    /**
     * Falls back to NORMAL_TYPE's string form when unset, and UserType.toUserType turns the stored
     * string back into an enum value.
     */
    public static UserType getUserType(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        String myEnumString = sp.getString(PREFIX_USERTYPE, UserType.NORMAL_TYPE.toString());
        return UserType.toUserType(myEnumString);
    }
    
    public static void setAutoLoginFlag(Context context, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(PREFIX_AUTOLOGINFLAG, value).commit();
    }
    
    /**
     * Reads false until setAutoLoginFlag has stored a value.
     */
    public static boolean getAutoLoginFlag(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(PREFIX_AUTOLOGINFLAG, false);
    }
    
	/**
	 * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
	 * putBoolean.
	 */
	public static void setRememberAccount(Context context, Boolean value) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().putBoolean(PREFIX_REMEMBER_ACCOUNT, value).commit();
	}

	public static boolean getRememberAccount(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(PREFIX_REMEMBER_ACCOUNT, false);
	}
    
    /**
     * Accounts and passwords are split on commas, so neither may contain a comma without
     * corrupting the pairing. A new account is prepended, and the list is capped at LIMIT_ACCOUNTS
     * entries.
     */
    public static void addAccountInfo(Context context, String account, String pwd) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
        String orginal = sp.getString(KEY_ACCOUNTS, null);
        
        SharedPreferences.Editor editor = sp.edit();
        if (orginal != null) {
            // String.split drops trailing empty strings, so the trailing comma adds no entry.
            // Example: "bob,pw1," becomes ["bob","pw1"].
            String[] aInfoArray = orginal.split(",");
            boolean isExist = false;
            int i = 0;
            // Steps by 2 so only account positions are compared; on a match, i stays at that
            // account's index for the password update below.
            for (; i < aInfoArray.length; i+=2) {
                if (aInfoArray[i].equals(account)) {
                    isExist = true;
                    break;
                }
            }
            
            if (!isExist) {
                // Below the limit, the new pair is put in front of the old text, which already
                // ends with a comma. An empty stored string splits to [""], length 1, so after
                // delAccountInfo clears the list this still yields "bob,pw1,".
                if (aInfoArray.length < LIMIT_ACCOUNTS) {
                    orginal = account + "," + pwd + "," + orginal;
                    editor.putString(KEY_ACCOUNTS, orginal);
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(account).append(",");
                    sb.append(pwd).append(",");
                    // At the limit, the new pair is followed by the first 8 old entries, which are
                    // the 4 newest pairs. Example: with 5 pairs stored, the oldest (last) pair is
                    // dropped and 5 pairs remain.
                    for (i = 0; i < LIMIT_ACCOUNTS - 2; i++) {
                        sb.append(aInfoArray[i]).append(",");
                    }
                    editor.putString(KEY_ACCOUNTS, sb.toString());
                }
            } else if (i + 1 < aInfoArray.length) {
                // a known account keeps its place and takes the password it logged in with
                aInfoArray[i + 1] = pwd;
                // TextUtils.join adds no trailing comma, so one is appended to keep the stored
                // format the same.
                editor.putString(KEY_ACCOUNTS, TextUtils.join(",", aInfoArray) + ",");
            }
        } else {
            // First account ever saved starts the list in the standard trailing-comma form.
            editor.putString(KEY_ACCOUNTS, account + "," + pwd + ",");
        }
        
        // One commit covers every branch; when no put was made, the commit writes no change.
        editor.commit();
    }
    
    /**
     * Rebuilds the list without every pair whose account equals the given name. Removing the last
     * pair stores an empty string rather than deleting the key.
     */
    public static void delAccountInfo(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
        String orginal = sp.getString(KEY_ACCOUNTS, null);
        
        SharedPreferences.Editor editor = sp.edit();
        if (orginal != null) {
            String[] aInfoArray = orginal.split(",");
            // A missing key or a single-entry array such as [""] from an emptied list leaves the
            // stored value untouched and commits nothing.
            if (aInfoArray.length > 1) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < aInfoArray.length; i+=2) {
                    if (!aInfoArray[i].equals(account)) {
                        sb.append(aInfoArray[i]).append(",");
                        sb.append(aInfoArray[i+1]).append(",");
                    }
                }
                
                editor.putString(KEY_ACCOUNTS, sb.toString());
                editor.commit();
            }
        }
    }
    
    /**
     * Returns the flat alternating array, with accounts at even indices and passwords at odd ones.
     * Returns null only if the key was never written; an emptied list returns [""].
     */
    public static String[] getAccountInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
        String accountInfo = sp.getString(KEY_ACCOUNTS, null);
        return accountInfo != null ? accountInfo.split(",") : null;
    }
    
    public static String getPublishPlatform(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(PREFIX_PUBLISH_PLATFORM, null);
    }
    
    /**
     * Stores the platform string in the default file; getPublishPlatform returns null until it is
     * set.
     */
    public static void setPublishPlatform(Context context, String publishPlatform) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREFIX_PUBLISH_PLATFORM, publishPlatform).commit();
    }
    
    public static void setSDKLocale(Context context, int locale) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putInt(PREFIX_LOCALE, locale).commit();
    }
    
    /**
     * Reads 0 when no locale was stored; the meaning of each int is left to callers.
     */
    public static int getSDKLocale(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(PREFIX_LOCALE, 0);
    }

    /**
     * 標記第三方支付是否支付成功
     */
    public static void setThridPayMentStatus(Context context, String key,
                                             boolean value) {
        // The key is chosen by the caller, and getThridPayMentStatus reads false for any key never
        // set in this file.
        SharedPreferences sp = getSharedPreferences(context,UPGRADE_APPBILLING_CACHE);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * 返回第三方支付補單的值
     */
    public static boolean getThridPayMentStatus(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context,UPGRADE_APPBILLING_CACHE);
        return sp.getBoolean(key,false);
    }

    /**
     * 設定一個boolean值
     */
    public static void setBoolean(Context context, String sharedFileName,String key,
                                  boolean value) {
        // The same key in different files holds separate values, since each call opens only the
        // named file.
        SharedPreferences sp = getSharedPreferences(context,sharedFileName);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is missing from the named file.
     */
    public static boolean getBoolean(Context context, String sharedFileName,String key,boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(context,sharedFileName);
        return sp.getBoolean(key,defaultValue);
    }

    /**
     * 設定一個字符串值
     */
    public static void setString(Context context, String sharedFileName,String key,
                                 String value) {
        // Writes into the caller-named private file rather than the default preferences file.
        SharedPreferences sp = getSharedPreferences(context,sharedFileName);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue, which may be null, when the key is absent from the named file.
     */
    public static String getString(Context context, String sharedFileName,String key,String defaultValue) {
        SharedPreferences sp = getSharedPreferences(context,sharedFileName);
        return sp.getString(key,defaultValue);
    }

    }
