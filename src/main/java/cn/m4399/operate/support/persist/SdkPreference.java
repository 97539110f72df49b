/*
 * Reads and writes the SDK's private shared preferences, opened by the SDK name from the
 * application context held by AlContext.
 */
package cn.m4399.operate.support.persist;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlContext;

public class SdkPreference {
    private static SharedPreferences preferences() {
        return AlContext.appContext().getSharedPreferences(ProviderCore.SDK_NAME, Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * apply() saves in the background, so a get right after sees the new value in memory while the
     * disk write may still be pending.
     */
    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
