package cn.m4399.operate.support;

/**
 * Stores the latest foreground tick interval in a static field.
 */
public class App {
    private static long tickInterval;

    public static void foregroundTick(long interval) {
        tickInterval = interval;
    }
}
