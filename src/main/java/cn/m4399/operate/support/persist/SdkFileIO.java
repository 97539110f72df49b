package cn.m4399.operate.support.persist;

import java.io.File;

public class SdkFileIO {
    public static String join(String... parts) {
        return String.join(File.separator, parts);
    }
}
