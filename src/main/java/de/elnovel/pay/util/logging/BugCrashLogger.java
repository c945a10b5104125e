/*
 * An ILogger that turns every bug report into a thrown BugMessageException and drops all ordinary
 * log calls. The exception's trace has the reporting frame placed on top, ahead of the frames
 * where it was thrown.
 */
package de.elnovel.pay.util.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This Logger will crash when you call bug(StackTraceElement, String).
 */
public class BugCrashLogger implements ILogger {

    /**
     * Throws on each call, so when L.bug loops over its loggers, loggers after this one in set
     * order never receive the message.
     */
    @Override
    public void bug(@Nullable final StackTraceElement srcStackTraceElement, @NonNull final String msg) {
        throw new BugMessageException(srcStackTraceElement, msg);
    }

    @Override
    public void log(@NonNull final ILogger.LogLevel irrelevant1, @NonNull final String irrelevant2, @NonNull final String irrelevant3) {
    }

    public static class BugMessageException extends RuntimeException  {

        public BugMessageException(@Nullable final StackTraceElement srcStackTraceElement, String msg) {
            super(msg);
            if (srcStackTraceElement != null) {
                // Shift the captured frames one slot right and put the source frame at index 0 so
                // it shows first; with a null source the trace stays as captured.
                final StackTraceElement[] fullStackTrace = getStackTrace();
                final StackTraceElement[] augmentedStackTrace = new StackTraceElement[fullStackTrace.length + 1];
                System.arraycopy(fullStackTrace, 0, augmentedStackTrace, 1, fullStackTrace.length);
                augmentedStackTrace[0] = srcStackTraceElement;
                setStackTrace(augmentedStackTrace);
            }
        }
    }
}
