package cn.m4399.operate.provider;

/**
 * Wraps a server time; any value of zero or less counts as expired.
 */
public class TimeMachine {
    private final long serverTime;

    TimeMachine(long serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isExpired() {
        return serverTime <= 0;
    }
}
