/*
 * string looks up an R.string id by field name through reflection and returns 0 when no such field
 * exists; getString formats through AlContext's app context, so that must be set.
 */
package cn.m4399.operate.support;

import android.app.Activity;
import android.util.DisplayMetrics;

import cn.m4399.operate.R;

public class Res {
    private static DisplayMetrics displayMetrics;

    public static int string(String name) {
        try {
            return R.string.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static String getString(int id, Object... args) {
        return AlContext.appContext().getString(id, args);
    }

    public static void displayMetrics(Activity activity) {
        // Caches the activity's display metrics in a static field.
        displayMetrics = activity.getResources().getDisplayMetrics();
    }
}
