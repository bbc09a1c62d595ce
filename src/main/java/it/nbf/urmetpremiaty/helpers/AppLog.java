package it.nbf.urmetpremiaty.helpers;

import android.util.Log;

/**
 * Logging of the app over android.util.Log. The several names are the ones the screens use:
 * d/debug/logDebug are debug, info is info, warning/logWarning are warnings, e/error/logError and
 * exception/logException are errors.
 */
public class AppLog {

    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void logDebug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }

    public static void warning(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void logWarning(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

    public static void error(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

    public static void logError(String tag, String msg, Throwable t) { Log.e(tag, String.valueOf(msg), t); }

    public static void logError(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

    public static void exception(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

    public static void logException(String tag, Throwable t) { Log.e(tag, String.valueOf(t), t); }

    /**
     * Records that a screen was opened (the name is the screen's tag, e.g. "SP_OpePersActivity").
     */
    public static void track(String screen) { Log.i("SP_Track", String.valueOf(screen)); }
}
