/*
 * Holds the game's OperateConfig in one process-wide instance; getConfig returns null until
 * setConfig runs, and SdkEnvironment.init reads its key and channel.
 */
package cn.m4399.operate;

public class OperateCenter {
    private static final OperateCenter INSTANCE = new OperateCenter();
    private OperateConfig config;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public OperateConfig getConfig() {
        return config;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }
}
