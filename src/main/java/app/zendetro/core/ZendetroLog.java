/*
 * Wraps android.util.Log with one fixed tag and a global debug switch, so library messages appear
 * only when Zendetro.debugEnabled is true and can all be filtered by that single tag.
 */
package app.zendetro.core;

import android.util.Log;

import androidx.annotation.NonNull;

import ir.elrira.zendetro.Zendetro;

public class ZendetroLog {

    /**
     * Writes only when Zendetro.debugEnabled; null messages print as "null". Unknown levels log at
     * info.
     */
    public static <T> void log(T message, @NonNull LogLevel logLevel) {
        // The flag is checked on every call, so changing it at runtime takes effect from the next
        // message.
        if (!Zendetro.debugEnabled)
            return;

        switch (logLevel) {
            case INFO:
                Log.i("ZENDETRO_TAG", "" + message);
                break;
            case WARN:
                Log.w("ZENDETRO_TAG", "" + message);
                break;
            case ERROR:
                Log.e("ZENDETRO_TAG", "" + message);
                break;
            default:
                Log.i("ZENDETRO_TAG", "" + message);
        }
    }

    public enum LogLevel {
        INFO,
        WARN,
        ERROR
    }
}
