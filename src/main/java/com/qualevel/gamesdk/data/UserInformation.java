/*
 * Keeps one process-wide record of the current player's account and of device, app and config
 * facts that the SDK reads and sends elsewhere. initCellPhoneInfo fills the device, package and
 * config fields from a Context, updateUserProfile fills the account fields from a server reply,
 * and AtlasGameSDK.configAppLanguage writes appLanguage through getInstance(). Every caller shares
 * the same mutable object, so a value set anywhere is what any later getter returns. Fields with
 * no initializer stay null, 0 or false until one of these paths or a setter writes them.
 */
package com.qualevel.gamesdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ad.sdk.ADManager;
import com.qualevel.gamesdk.function.AtlasGameSDK;
import com.qualevel.gamesdk.net.NetUtil;
import com.qualevel.gamesdk.util.ApplicationPrefUtils;
import com.qualevel.gamesdk.util.CommonUtils;
import com.qualevel.gamesdk.util.DeviceUUIDFactory;
import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.MD5Util;
import com.qualevel.gamesdk.util.MacAddressUtil;

import org.json.JSONObject;

public class UserInformation {

    /**
     * Log tag, the simple class name "UserInformation".
     */
    public static final String TAG = UserInformation.class.getSimpleName();

    /**
     * Created lazily by getInstance(), and at most once per process, because the second null check
     * runs inside the lock; volatile, so no thread sees it half built.
     */
    private static volatile UserInformation instance ;
    // 并发安全的锁对象
    private static byte[] lock = new byte[0];
    // 用户类型
    private UserType userType;
    // 登录状态
    private boolean loginStatus;
    // 用户名
    private String userName;
    // 是否绑定
    private boolean isBind;
    // 用户email地址
    private String userEmail;
    // 游戏id
    private String gameId;
    // 游戏code
    private String gameCode;
    // 用户id(服务器)
    private String userId;
    // 时间戳
    private String timeStamp;
    // 设备类型
    private String deviceType;
    // 自有设备识别码
    private String ueDeviceID;
    // 设备识别码的MD5值
    private String deviceID ;
    // IMEI
    private String imei;
    // Wifi Mac地址
    private String mac;
    /**
     * Network type text from NetUtil.getNetWorkType, captured anew on each initCellPhoneInfo call.
     */
    private String netType;
    // 安卓包名
    private String packageName;

    /**
     * Starts as the string form of the DeviceUUIDFactory UUID in initCellPhoneInfo.
     * setCustomUserId may replace it, and a later initCellPhoneInfo call overwrites it again.
     */
    private String customUserId;
    // facebook openGraph用户id
    private String fbuserId;
    // facebook openGraph用户昵称
    private String fbuserName;
    // Google advertising id
    private String gpid;
    // ptcode
    private String ptcode;
    // advertiser
    private String advertiser;
    /**
     * App version from CommonUtils.getVersionCode. Only initCellPhoneInfo writes it, because the
     * class has no setter for it.
     */
    private String versionCode;
    /**
     * Platform label taken from preferences, or from manifest meta-data under
     * AtlasGameSDK.PUBLISHPLATFORM_LABEL when preferences hold none.
     */
    private String publishPlatform;
    /**
     * Written only through setThirdPlatform; initCellPhoneInfo does not touch it.
     */
    private String thirdPlatform;
    // FirstRunFlag flag
    private int firstRunFlag;
    // deeplink flag
    private int deeplinkFlag;
    // binding_user
    private String binding_user;
    // login_account
    private String login_account = "";
    // sdk versioncode
    private String sdkVersion = "3.4";
    // 区服
    private String serverId;
    // role name
    private String roleName;
    // role id
    private String roleId;
    // role level
    private String roleLevel;
    // time zone
    private String timeZone;
    // ratio
    private String ratio;
    // 跳转外部的link
    private String deepLinkURL;
    // appLanguage
    private String appLanguage;
    // battery
    private String battery;
    /**
     * Id string that ADManager returns for this context, read in initCellPhoneInfo.
     */
    private String apps;

    public String getAppLanguage() {
        return appLanguage;
    }

    /**
     * AtlasGameSDK.configAppLanguage calls this with a short code such as "tw", "en" or "jp", or
     * with the bare system language when no rule matches.
     */
    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getDeepLinkURL() {
        return deepLinkURL;
    }

    public void setDeepLinkURL(String deepLinkURL) {
        this.deepLinkURL = deepLinkURL;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Builds the instance on first use and returns the same one afterwards. The unlocked outer
     * check lets every call after the first skip the lock.
     */
    public static UserInformation getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInformation();
                }
            }
        }

        return instance;
    }

    /**
     * Private, so objects come only from getInstance(). The new object starts untyped and logged
     * out.
     */
    private UserInformation() {
        initUserInformation();
    }

    /**
     * Resets only the user type, to NULL_TYPE, and the login flag. userId, userName, the bind
     * state and the other account fields keep their values, so a logout path that needs them
     * cleared must set them itself.
     */
    public void initUserInformation() {
        this.userType = UserType.NULL_TYPE;
        this.loginStatus = false;
    }

    /**
     * Collects all device, package and config values in one pass. Call it with a valid Context
     * before reading those getters, which return null until then. Calling it again refreshes every
     * one of these fields, customUserId included.
     */
    public void initCellPhoneInfo(Context context){
        deviceType = CommonUtils.getDeviceType();
        gpid = ApplicationPrefUtils.getGoogleAdveriseId(context);
        ueDeviceID = CommonUtils.getAndroidID(context);
        // Must follow the Android ID read above, because deviceID is the MD5 digest of that value.
        deviceID = MD5Util.getMd5(ueDeviceID);
        imei = CommonUtils.getDeviceId(context);
        mac = MacAddressUtil.getMacAddress(context);
        apps = ADManager.getInstance().getAppsFlyerUniqueId(context);
        netType = NetUtil.getNetWorkType(context);
        // SDKConfig values arrive by reflection through AtlasGameSDK, so a missing field gives an
        // empty string here, not null.
        gameCode = AtlasGameSDK.reflectSDKConfigValue("GAMECODE");
        customUserId = new DeviceUUIDFactory(context).getDeviceUUID().toString();
        ptcode = AtlasGameSDK.reflectSDKConfigValue("PTCODE");
        advertiser = AtlasGameSDK.reflectSDKConfigValue("PTCODE");
        versionCode = CommonUtils.getVersionCode(context);
        gameId = AtlasGameSDK.reflectSDKConfigValue("PRODUCTID");
        // packageName is set before the block below because the meta-data lookup queries the
        // package manager by this name.
        packageName = context.getPackageName();
        publishPlatform = ApplicationPrefUtils.getPublishPlatform(context);
        if(TextUtils.isEmpty(publishPlatform)){
            // 缓存中没有发布平台时从meta-data读取并缓存
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // When the app declares no meta-data, the platform becomes null, and that null is
                // still passed to setPublishPlatform.
                publishPlatform = appInfo.metaData == null ? null : appInfo.metaData.getString(AtlasGameSDK.PUBLISHPLATFORM_LABEL);
                ApplicationPrefUtils.setPublishPlatform(context,publishPlatform);
            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be found, publishPlatform keeps the empty or null value
                // read from preferences, and the stack trace is only printed.
                e.printStackTrace();
            }
        }
        // Time zone, screen resolution and battery are a snapshot taken at this call; this class
        // does not refresh them later.
        timeZone = CommonUtils.getTimeZone();
        ratio = CommonUtils.getScreenResolution(context);
        battery = CommonUtils.getBatteryStatus(context);
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getCustomUserId() {
        return customUserId;
    }

    public void setCustomUserId(String customUserId) {
        this.customUserId = customUserId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isBind() {
        return isBind;
    }

    /**
     * Also logs the new status. updateUserProfile calls this once on every branch, so each profile
     * update logs one line.
     */
    public void setBind(boolean isBind) {
        this.isBind = isBind;
        LogHelper.i(TAG, "obtain current bind status:" + isBind);
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
    }

    public String getUeDeviceID() {
        return ueDeviceID;
    }

    public void setUeDeviceID(String ueDeviceID) {
        this.ueDeviceID = ueDeviceID;
    }

    public String getGpid() {
        return gpid;
    }

    public void setGpid(String gpid) {
        this.gpid = gpid;
    }

    public String getDeviceID(){
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setIMEI(String imei) {
    }

    public String getIMEI(){
        return imei;
    }

    public String getApps(){
        return apps;
    }

    public void setApps(String apps){
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
    }

    public String getMAC(){
        return mac;
    }

    public void setMAC(String MAC) {
        this.mac = MAC;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFbuserId() {
        return fbuserId;
    }

    public void setFbuserId(String fbuserId) {
        this.fbuserId = fbuserId;
    }

    public String getFbuserName() {
        return fbuserName;
    }

    public void setFbuserName(String fbuserName) {
        this.fbuserName = fbuserName;
    }

    public String getPtcode() {
        return ptcode;
    }

    public void setPtcode(String ptcode) {
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
    }

    public String getPublishPlatform() {
        return publishPlatform;
    }

    public void setPublishPlatform(String publishPlatform) {
    }

    public int getFirstRunFlag() {
        return firstRunFlag;
    }

    public void setFirstRunFlag(int firstRunFlag) {
        this.firstRunFlag = firstRunFlag;
    }

    public int getDeeplinkFlag() {
        return deeplinkFlag;
    }

    public void setDeeplinkFlag(int deeplinkFlag) {
        this.deeplinkFlag = deeplinkFlag;
    }

    public String getBinding_user() {
        return binding_user;
    }

    public void setBinding_user(String binding_user) {
        this.binding_user = binding_user;
    }

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    /**
     * Writes the same deeplinkFlag field as setDeeplinkFlag.
     */
    public void setDeeplinkType(int deeplinkFlag) {
        this.deeplinkFlag = deeplinkFlag;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Replaces the default "3.4", which is held until this is called.
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * update user profile
     *
     * @throws RuntimeException 调用异常
     */
    public void updateUserProfile(JSONObject dataObject) throws RuntimeException{
        // check if important field is null
        if (dataObject.optString("ID") == null || dataObject.optString("LOGIN_ACCOUNT") == null
                || dataObject.optString("IS_BINDING") == null || dataObject.optString("timeStamp") == null) {
            throw new RuntimeException("updateUserProfile:important params is null");
        }
        // The whole reply is logged before any field is applied.
        LogHelper.i(TAG, "updateUserProfile dataObject:" + dataObject);
        // optString turns a missing key into an empty string, so an absent EMAIL or BINDING_USER
        // replaces the old value with "" rather than keeping it.
        setUserId(dataObject.optString("ID"));
        setUserEmail(dataObject.optString("EMAIL"));
        setTimeStamp(dataObject.optString("TIMESTAMP"));
        setBinding_user(dataObject.optString("BINDING_USER"));
        setLogin_account(dataObject.optString("LOGIN_ACCOUNT"));
        // optInt reads a missing or non-numeric IS_BINDING as 0, which takes the else branch. Only
        // 1 marks the account bound, with BINDING_USER as its display name.
        if (dataObject.optInt("IS_BINDING") == 1) {
            setBind(true);
            setUserName(getBinding_user());
        } else {
            setUserName(getLogin_account());
            // Unbound path: userName comes from LOGIN_ACCOUNT, and USER_TYPE sets the flag. A
            // value of 0, which is also what a missing key reads as, means bound; any other number
            // means unbound. Example: IS_BINDING 0 and USER_TYPE 2 give userName equal to
            // LOGIN_ACCOUNT and isBind false.
            int tempType = dataObject.optInt("USER_TYPE");
            if (tempType == 0) {
                setBind(true);
            } else {
                setBind(false);
            }
        }
    }

}
