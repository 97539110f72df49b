/*
 * Shows a short toast through AlContext's app context, which must be set.
 */
package cn.m4399.operate.support;

import android.widget.Toast;

public class ActivityExt {
    public static void toast(int stringId) {
        Toast.makeText(AlContext.appContext(), stringId, Toast.LENGTH_SHORT).show();
    }
}
