/*
 * An activity is usable only when non-null, not finishing and not destroyed; the network is valid
 * only when an active network exists and is connected.
 */
package cn.m4399.operate.support;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AlChecker {
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNetworkValid() {
        ConnectivityManager manager = (ConnectivityManager) AlContext.appContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
