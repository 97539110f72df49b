/*
 * Builds a file path by joining its parts with the platform separator.
 */
package cn.m4399.operate.support.persist;

import android.text.TextUtils;

import java.io.File;

public class SdkFileIO {
    public static String join(String... parts) {
        return TextUtils.join(File.separator, parts);
    }
}
