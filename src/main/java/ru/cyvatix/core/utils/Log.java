/*
 * Each level method passes tag and message through unchanged and adds nothing, so callers depend
 * only on this class.
 */
package ru.cyvatix.core.utils;

/**
 * Forwards SDK log lines to android.util.Log.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
