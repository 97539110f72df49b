package cn.m4399.operate.provider;

import cn.m4399.operate.dll.SdkDirs;

import java.io.File;

class SdkRuntime {
    /**
     * Creates the external DLL directory and any missing parents; AlContext must be set.
     */
    void prepare() {
        new File(SdkDirs.external()).mkdirs();
    }
}
