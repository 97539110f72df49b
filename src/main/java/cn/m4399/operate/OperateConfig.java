package cn.m4399.operate;

/**
 * The game's settings: its game key (the app key), its channel and whether it runs for cloud.
 */
public class OperateConfig {
    private final String gameKey;
    private final String channel;
    private final boolean forCloud;

    /**
     * Values are stored unchecked; SdkEnvironment sends the game key as appKey and the channel as
     * given.
     */
    public OperateConfig(String gameKey, String channel, boolean forCloud) {
        this.gameKey = gameKey;
        this.channel = channel;
        this.forCloud = forCloud;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isForCloud() {
        return forCloud;
    }
}
