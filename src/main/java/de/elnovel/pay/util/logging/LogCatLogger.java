/*
 * Forwards messages to Android Logcat under one fixed tag, picking Log.d, v, i, w or e from the
 * level and writing the tagged text.
 */
package de.elnovel.pay.util.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogCatLogger implements ILogger {

    @NonNull
    private final String logTag;

    public LogCatLogger(@NonNull final String logTag) {
        this.logTag = logTag;
    }

    @Override
    public void bug(@Nullable final StackTraceElement srcStackTraceElement, @NonNull final String msg) {
        // Bug reports go out at error level between two dashed separator lines; the source frame
        // is not used.
        Log.e(logTag, "-----------------------------------------------------");
        Log.e(logTag, msg);
        Log.e(logTag, "-----------------------------------------------------");
    }

    @Override
    public void log(@NonNull final ILogger.LogLevel logLevel, @NonNull final String rawMsg, @NonNull final String taggedMsg) {
        // Every LogLevel value has a case, so each message is written; rawMsg is ignored.
        switch (logLevel) {
            case D:
                Log.d(logTag, taggedMsg);
                break;
            case V:
                Log.v(logTag, taggedMsg);
                break;
            case I:
                Log.i(logTag, taggedMsg);
                break;
            case W:
                Log.w(logTag, taggedMsg);
                break;
            case E:
                Log.e(logTag, taggedMsg);
                break;
        }
    }
}
