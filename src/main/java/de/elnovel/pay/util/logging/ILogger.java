/*
 * Contract for sinks that L forwards to: bug reports with an optional source frame, and leveled
 * messages in raw and tagged form.
 */
package de.elnovel.pay.util.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ILogger {

    void bug(@Nullable final StackTraceElement srcStackTraceElement, @NonNull final String msg);

    void log(@NonNull final LogLevel logLevel, @NonNull final String rawMsg, @NonNull final String taggedMsg);

    enum LogLevel {
        D, V, I, W, E
    }
}
