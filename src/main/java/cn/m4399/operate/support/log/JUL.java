package cn.m4399.operate.support.log;

/**
 * Creates loggers and holds the one static flag that decides whether any of them print.
 */
public class JUL {
    static boolean loggable;

    public static JULLogger getLogger(String name) {
        return new JULLogger(name);
    }

    public static void setLoggable(boolean loggable) {
        JUL.loggable = loggable;
    }
}
