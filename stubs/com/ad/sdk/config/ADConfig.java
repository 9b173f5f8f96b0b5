// Stand-in for the ad SDK's configuration: keeps the AdWords and AppsFlyer settings it is given.
package com.ad.sdk.config;

public class ADConfig {

    public boolean adWords;
    public String adWordsAppId;
    public String adWordsInstallLabel;
    public String adWordsInstallValue;
    public boolean appsFlyer;
    public String appsFlyerKey;

    public void setAdWords(boolean enabled, String appId, String installLabel, String installValue) {
        this.adWords = enabled;
        this.adWordsAppId = appId;
        this.adWordsInstallLabel = installLabel;
        this.adWordsInstallValue = installValue;
    }

    public void setAppsFlyer(boolean enabled, String key) {
        this.appsFlyer = enabled;
        this.appsFlyerKey = key;
    }
}
