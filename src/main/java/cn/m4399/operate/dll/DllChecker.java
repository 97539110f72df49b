/*
 * Asks the server whether an external DLL matches this build. checkVersion posts the SDK params
 * plus the short SDK name, the IOperate interface name and the local version code, parses the
 * reply into an ExtDllDescriptor, and hands it, with the request and the target directory, to a
 * DllCheckTask that reports through the AlProgress callback.
 */
package cn.m4399.operate.dll;

import android.support.annotation.NonNull;

import cn.m4399.operate.BuildConfig;
import cn.m4399.operate.api.IOperate;
import cn.m4399.operate.provider.ProviderCore;
import cn.m4399.operate.support.AlProgress;
import cn.m4399.operate.support.ChainedMap;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.ResponseModel;
import cn.m4399.operate.support.network.toolbox.JSONLint;

import org.json.JSONObject;

/**
 * Check whether the DLL is new.
 */
class DllChecker {
    private static final String CHECK_URL = "https://dll.gameapi.example/dll-check.html";

    public static void checkVersion(String dllDir, AlProgress<DllDescriptor> callback) {
        DLL.LOGGER.v("check external dll version");

        ChainedMap<String, String> params = ProviderCore.getInstance().getSdkParams();
        // The replace strips the fixed package prefix, leaving operate as the short name; toMatch
        // is the version code as text, for example 681.
        params.chain("sdk", BuildConfig.LIBRARY_PACKAGE_NAME.replace("cn.m4399.", ""))
                .chain("interfaceClass", IOperate.class.getName())
                .chain("toMatch", String.valueOf(BuildConfig.VERSION_CODE));

        Request request = Request.post()
                .api(CHECK_URL)
                .loggable(DLL.LOGGER)
                .body(params);
        request.execute(ExtDllDescriptor.class, new DllCheckTask(dllDir, request, callback));
    }

    static class ExtDllDescriptor extends DllDescriptor implements ResponseModel {
        String artUrl;

        @Override
        public boolean isSuccess(int retCode, JSONObject result) {
            // Requires HTTP status 200 in addition to body code 200 and a non-empty result.
            return retCode == 200
                    && new JSONLint()
                    .same(200, "code")
                    .notEmpty("result")
                    .on(result);
        }

        @Override
        public void parse(JSONObject object) {
            // Missing keys become empty strings or 0 through the opt getters.
            sdk = object.optString("sdk");
            versionName = object.optString("versionName");
            versionCode = object.optInt("versionCode");

            createdAt = object.optString("createdAt");
            implApk = object.optString("implApk");
            implPkg = object.optString("implPkg");
            implClass = object.optString("implClass");

            artSize = object.optLong("artSize");
            artMd5 = object.optString("artMd5");
            artUrl = object.optString("artUrl");

            // Fixed to external, so getImplApkAbsPath resolves the APK under the SDK root, then
            // external, then implApk.
            workspace = "external";
        }

        @NonNull
        @Override
        public String toString() {
            return "DescriptorExt{" +
                    "createdAt='" + createdAt + '\'' +
                    ", artUrl='" + artUrl + '\'' +
                    ", artSize=" + artSize +
                    "} " + super.toString();
        }
    }
}
