/*
 * Holds the identity, version and implementation entry point of one DLL build, either the bundled
 * build via createLocal or a server reply via its subclass. getImplFullClass and getImplApkAbsPath
 * rebuild the class name and the APK path from these fields.
 */
package cn.m4399.operate.dll;

import android.support.annotation.NonNull;

import cn.m4399.operate.BuildConfig;
import cn.m4399.operate.main.QuitGame;
import cn.m4399.operate.support.persist.SdkFileIO;

/**
 * The information of a DLL.
 */
class DllDescriptor {
    String sdk;
    String versionName;
    int versionCode;

    String createdAt;
    String artMd5;
    long artSize;

    String implApk;
    String implPkg;
    protected String implClass;
    String workspace;

    static DllDescriptor createLocal() {
        DllDescriptor local = new DllDescriptor();

        local.sdk = BuildConfig.LIBRARY_PACKAGE_NAME.replace("cn.m4399.", "");
        // Strips -SNAPSHOT, so 3.18.0-SNAPSHOT is recorded as 3.18.0.
        local.versionName = BuildConfig.VERSION_NAME.replace("-SNAPSHOT", "");
        local.versionCode = BuildConfig.VERSION_CODE;

        String className = QuitGame.class.getName();
        local.implClass = QuitGame.class.getSimpleName();
        // Cuts the package from the full class name: for a.b.QuitGame, lastIndexOf gives 4, minus
        // 1 gives 3, so implPkg is a.b without the trailing dot.
        local.implPkg = className.substring(0, className.lastIndexOf(local.implClass) - 1);

        return local;
    }

    String getImplFullClass() {
        return implPkg + '.' + implClass;
    }

    String getImplApkAbsPath() {
        return SdkFileIO.join(SdkDirs.root(), workspace, implApk);
    }

    @NonNull
    @Override
    public String toString() {
        // Calls getImplApkAbsPath, so the printed path reflects the current workspace and implApk
        // values.
        return "Descriptor{" +
                "sdk='" + sdk + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", createdAt='" + createdAt + '\'' +
                ", artMd5='" + artMd5 + '\'' +
                ", artSize=" + artSize +
                ", implApk='" + implApk + '\'' +
                ", implPkg='" + implPkg + '\'' +
                ", implClass='" + implClass + '\'' +
                ", workspace='" + workspace + '\'' +
                ", implApkAbsPath='" + getImplApkAbsPath() + '\'' +
                '}';
    }
}
