/*
 * Collects the identifiers sent with SDK requests: device id, app key, package name, platform and
 * channel, plus the SDK version. init reads them from ProviderCore's activity and OperateCenter's
 * config, so both must be set before it runs; params taken before init hold nulls, which Request
 * sends as empty strings. The server branch and pay environment are read and written through
 * SdkPreference rather than held in fields.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.provider.Settings;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.support.ChainedMap;
import cn.m4399.operate.support.log.JUL;
import cn.m4399.operate.support.persist.SdkPreference;

class SdkEnvironment {
    private static final String PLATFORM_ID = "android";

    final SdkRuntime runtime = new SdkRuntime();
    private String deviceId;
    private String appKey;
    private String appId;
    private String channel;

    // Reads ProviderCore's activity, since the SDK's context is set only after this.
    void init() {
        Activity activity = ProviderCore.getInstance().getActivity();
        OperateConfig config = OperateCenter.getInstance().getConfig();
        // ANDROID_ID from the secure settings serves as the device id.
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        appKey = config.getGameKey();
        channel = config.getChannel();
        // The package name serves as the app id.
        appId = activity.getPackageName();
    }

    /**
     * Each call builds a fresh map, so callers such as getParams and UserManager can chain extra
     * keys without affecting later calls.
     */
    ChainedMap<String, String> getSdkParams() {
        return new ChainedMap<String, String>()
                .chain("deviceId", deviceId)
                .chain("appKey", appKey)
                .chain("appId", appId)
                .chain("platformId", PLATFORM_ID)
                .chain("channel", channel)
                .chain("sdkVersion", ProviderCore.getSdkVersion());
    }

    ChainedMap<String, String> getParams(String state) {
        // Gives the six SDK entries plus a seventh, state.
        return getSdkParams().chain("state", state);
    }

    void setLoggable(boolean loggable) {
        // A single static switch shared by every JULLogger.
        JUL.setLoggable(loggable);
    }

    String getDeviceId() {
        return deviceId;
    }

    String getAppKey() {
        return appKey;
    }

    String getAppId() {
        return appId;
    }

    String getPlatformId() {
        return PLATFORM_ID;
    }

    String getChannel() {
        return channel;
    }

    void setServerBranch(String branchName) {
        SdkPreference.put(ProviderCore.KEY_SERVER_BRANCH, branchName);
    }

    String getServerBranchName() {
        // Falls back to an empty string when nothing is stored; getPayEnvironment does the same.
        return SdkPreference.get(ProviderCore.KEY_SERVER_BRANCH, "");
    }

    void setPayApiEnv(String payApiEnv) {
        SdkPreference.put(ProviderCore.KEY_PAY_API_ENV, payApiEnv);
    }

    String getPayEnvironment() {
        return SdkPreference.get(ProviderCore.KEY_PAY_API_ENV, "");
    }
}
