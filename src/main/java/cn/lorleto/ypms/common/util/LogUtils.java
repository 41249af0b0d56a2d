/*
 * Wraps android.util.Log: log prefixes content with the caller's file, method and line number, and
 * the five level methods pass msg through unchanged.
 */
package cn.lorleto.ypms.common.util;

import android.os.Build;
import android.util.Log;

public class LogUtils {
    /**
     * Read once at class load; when true, log writes at info level instead of debug.
     */
    private static final boolean IS_BRAND_MEIZU = "meizu".equals(Build.BRAND);

    public static void log(String tag, String content) {
        // Frame 0 is log itself, so frame 1 is the method that called it.
        final StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        if (IS_BRAND_MEIZU) {
            Log.i(tag, String.format("[%s][%s][%s]%s", stackTraceElement.getFileName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber(), content));
        } else {
            Log.d(tag, String.format("[%s][%s][%s]%s", stackTraceElement.getFileName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber(), content));
        }
    }

    public static void error(String tag, String msg) {
        // Appending an empty string turns a null msg into the text "null".
        Log.e(tag, msg + "");
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg + "");
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg + "");
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg + "");
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg + "");
    }
}
