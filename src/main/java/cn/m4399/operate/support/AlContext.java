/*
 * A static holder for the application context and property container, both set by init; appContext
 * returns null until init runs.
 */
package cn.m4399.operate.support;

import android.content.Context;

public class AlContext {
    private static Context appContext;
    private static PropertyContainer properties;

    public static void init(Context context, PropertyContainer container) {
        appContext = context;
        properties = container;
    }

    public static Context appContext() {
        return appContext;
    }

    public interface PropertyContainer {
        String deviceId();
    }
}
