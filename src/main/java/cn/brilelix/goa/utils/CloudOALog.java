package cn.brilelix.goa.utils;

import android.util.Log;

/**
 * Log wrapper: every message is tagged with TAG and prefixed with the calling class and method.
 * d and v are written only when DEBUG is on.
 */
public class CloudOALog {
    public static final String TAG = "CloudOA";
    public static final boolean DEBUG = true;

    private static String where(String msg) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            StackTraceElement e = trace[2];
            String cls = e.getClassName();
            return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(): " + msg;
        }
        return msg;
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, where(msg));
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, where(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, where(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, where(msg), tr);
    }
}
