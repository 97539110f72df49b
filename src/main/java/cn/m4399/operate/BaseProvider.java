/*
 * Every provider must supply init, which sets it up from an activity.
 */
package cn.m4399.operate;

import android.app.Activity;

public abstract class BaseProvider {
    public abstract void init(Activity activity);
}
