/*
 * Logs at debug and error level; String.valueOf turns a null message into the text "null".
 */
package app.core;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
