/*
 * Builds SDK paths: root is an SDK_NAME folder inside the app's files directory, external its
 * subfolder; AlContext must be initialized first.
 */
package cn.m4399.operate.dll;

import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlContext;
import cn.m4399.operate.support.persist.SdkFileIO;

public class SdkDirs {
    public static String root() {
        return SdkFileIO.join(AlContext.appContext().getFilesDir().getAbsolutePath(), ProviderCore.SDK_NAME);
    }

    public static String external() {
        return SdkFileIO.join(root(), "external");
    }
}
