package cn.m4399.operate.support.log;

import android.util.Log;

/**
 * Writes verbose Android log lines under its tag, only while JUL's flag is on.
 */
public class JULLogger {
    private final String tag;

    JULLogger(String name) {
        tag = name;
    }

    public void v(String message) {
        if (JUL.loggable) {
            Log.v(tag, message);
        }
    }
}
