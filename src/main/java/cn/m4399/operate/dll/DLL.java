/*
 * Picks the IOperate implementation at startup. DllChecker checks the external directory, and on
 * success the class named by the descriptor is loaded from the downloaded APK through a
 * DexClassLoader. When the check fails or that load throws, the local descriptor's class is loaded
 * with the SDK's own class loader. The instance is kept in the static operate field.
 */
package cn.m4399.operate.dll;

import android.app.Activity;

import cn.m4399.operate.api.IOperate;
import cn.m4399.operate.support.AlProgress;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.log.JUL;
import cn.m4399.operate.support.log.JULLogger;

import dalvik.system.DexClassLoader;

public class DLL {
    static final JULLogger LOGGER = JUL.getLogger("DLL");

    /**
     * Null until initOperate's callback has loaded an implementation.
     */
    static IOperate operate;

    public static void initOperate(final Activity activity) {
        DllChecker.checkVersion(SdkDirs.external(), new AlProgress<DllDescriptor>() {
            @Override
            public void onProgress(long done, long total) {
            }

            @Override
            public void onFinished(AlResult<DllDescriptor> ret) {
                ClassLoader own = DLL.class.getClassLoader();
                try {
                    if (ret.success()) {
                        // The SDK's loader is the parent, so IOperate resolves to the same class
                        // on both sides and the cast in load succeeds.
                        load(ret.data(), new DexClassLoader(ret.data().getImplApkAbsPath(),
                                activity.getCodeCacheDir().getAbsolutePath(), null, own));
                        return;
                    }
                } catch (Throwable e) {
                    // Catching Throwable sends any failure here, including load's
                    // IllegalStateException, to the local fallback below.
                    LOGGER.v("external dll not loaded: " + e);
                }
                load(DllDescriptor.createLocal(), own);
            }
        });
    }

    private static void load(DllDescriptor descriptor, ClassLoader loader) {
        try {
            operate = (IOperate) loader.loadClass(descriptor.getImplFullClass()).newInstance();
        } catch (ReflectiveOperationException e) {
            // In the external attempt this is caught by initOperate; for the local descriptor it
            // propagates out of onFinished.
            throw new IllegalStateException(e);
        }
        LOGGER.v("loaded " + descriptor);
    }
}
