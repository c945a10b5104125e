/*
 * Static logging front end that formats messages and forwards them to every registered ILogger.
 * Each leveled call builds a tagged line "[source] message" in a reused per-thread StringBuilder,
 * adding the thread name when printThread is set, then passes raw and tagged text to a copy of the
 * logger set. Overloads without a source take the caller's class from the current stack. The Once
 * variants suppress repeats by remembering source hash plus message for the life of the process. A
 * LogCatLogger is registered in the static initializer, and loggers can be added, removed or
 * cleared at any time.
 */
package de.elnovel.pay.util.logging;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class L {

    /**
     * A HashSet, so adding the same logger twice keeps one entry.
     */
    @NonNull
    private static final Set<ILogger> loggers = new HashSet<>();
    /**
     * Keys of messages already sent by the Once variants; entries are never removed.
     */
    @NonNull
    private static final Set<String> onceSentMessages;
    /**
     * One StringBuilder per thread id, reused and reset for each tagged message.
     */
    @SuppressLint("UseSparseArrays")
    @NonNull
    private static final Map<Long, StringBuilder> STRING_BUILDERS;
    /**
     * When true, tagged messages include the thread name in parentheses after the source tag.
     */
    public static boolean printThread;

    static {
        // Do application Default LogConfiguration
        loggers.add(new LogCatLogger("SWM_PAYMENT"));

        onceSentMessages = new HashSet<>(16);

        STRING_BUILDERS = new HashMap<>(5);
    }

    private L() {
    }

    public static void addLogger(@NonNull final ILogger logger) {
        loggers.add(logger);
    }

    public static void bug(@NonNull final String msg) {
        // Each logger gets its own findSourceTraceElement call; a logger that throws, such as
        // BugCrashLogger, stops delivery to the rest.
        for (ILogger logger : loggers) {
            logger.bug(findSourceTraceElement(), msg);
        }
    }

    public static void clearLoggers() {
        loggers.clear();
    }

    public static void d(@NonNull final Object source, @NonNull final String msg) {
        log(ILogger.LogLevel.D, source, msg);
    }

    /**
     * Prints the stack trace at error level, skipping the headline.
     */
    public static void e(@NonNull final Object source, @NonNull final Throwable throwable) {
        // Each frame becomes its own E line indented by three spaces; the throwable's type and
        // message are not printed, and causes follow recursively after a separator line.
        final StackTraceElement[] stackArray = throwable.getStackTrace();
        for (StackTraceElement stackLine : stackArray) {
            e(source, "   " + stackLine.toString());
        }
        if (throwable.getCause() != null) {
            e(source, "-- caused by:");
            e(source, throwable.getCause());
        }
    }

    public static void eOnce(@NonNull final Object source, @NonNull final String msg) {
        // Returns early if this source and message were logged before.
        if (sendOnlyOnce(source, msg)) {
            return;
        }
        e(source, msg);
    }

    @NonNull
    private static String findSource() {
        final StackTraceElement srcElement = findSourceTraceElement();
        return (srcElement == null) ? "<no stack>" : getShortenedClassName(srcElement.getClassName());
    }

    @Nullable
    private static StackTraceElement findSourceTraceElement() {
        // Returns the first non-native, non-null frame outside L and Thread among the first 10, or
        // null if there is none.
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (int i = 0; i < Math.min(10, stackTraceElements.length); i++) {
            final StackTraceElement ste = stackTraceElements[i];
            if (ste == null || ste.isNativeMethod()) {
                // Stacktrace elements may be null
                continue;
            }
            // Example: for L.d("x") called from Foo.bar, the frames of Thread and L are passed
            // over and Foo.bar is returned.
            if (!ste.getClassName().equals(L.class.getName())
                    && !ste.getClassName().equals(Thread.class.getName())) {
                return ste;
            }
        }
        return null;
    }

    @NonNull
    private static String getShortenedClassName(@Nullable final String fullName) {
        if (fullName == null) {
            return "<null>";
        }
        final int lastDotIndex = fullName.lastIndexOf('.');
        // Example: "de.x.Foo" gives "Foo"; a name without a dot, with its only dot first, or
        // ending in a dot is returned unchanged.
        if (lastDotIndex <= 0 || lastDotIndex >= fullName.length() - 1) {
            return fullName;
        }
        return fullName.substring(lastDotIndex + 1);
    }

    @NonNull
    private static StringBuilder getStringBuilder(final long tid) {
        final StringBuilder builder;
        synchronized (STRING_BUILDERS) {
            StringBuilder tmp = STRING_BUILDERS.get(tid);
            if (null == tmp) {
                tmp = new StringBuilder();
                STRING_BUILDERS.put(tid, tmp);
            }
            builder = tmp;
        }

        // Cleared on each fetch, so the previous message's text is discarded; separate builders
        // per thread keep concurrent callers from sharing one.
        builder.setLength(0);
        return builder;
    }

    @NonNull
    private static String getTaggedMessage(@NonNull final Object source, @NonNull final String msg) {
        final StringBuilder tmp = getStringBuilder(Thread.currentThread().getId());
        tmp.append('[');
        // A String source is used as the tag itself; any other object is tagged with its class's
        // simple name.
        if (source instanceof String) {
            tmp.append(source);
        } else {
            tmp.append(source.getClass().getSimpleName());
        }
        tmp.append("] ");
        if (printThread) {
            tmp.append("(");
            tmp.append(Thread.currentThread().getName());
            tmp.append(") ");
        }
        tmp.append(msg);
        return tmp.toString();
    }

    public static void i(@NonNull final Object source, @NonNull final String msg) {
        log(ILogger.LogLevel.I, source, msg);
    }

    public static void iOnce(@NonNull final Object source, @NonNull final String msg) {
        if (sendOnlyOnce(source, msg)) {
            return;
        }
        i(source, msg);
    }

    /**
     * Display an INFO line, followed by the trace.
     */
    public static void iTrace(@NonNull final Object source, @NonNull final String msg) {
        i(source, msg + ", TRACE: ");
        final StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
        // Frames before index 2 are skipped and the loop stops before index 20, so at most 18
        // frame lines follow.
        for (int i = 2; i < Math.min(stackArray.length, 20); i++) {
            i(source, " - " + stackArray[i]);
        }
    }

    private static void log(final ILogger.LogLevel logLevel, final Object source, final String msg) {
        final String tmpTaggedMsg = getTaggedMessage(source, msg);

        // Iterating over a copy lets a sink add or remove loggers during the call without a
        // ConcurrentModificationException.
        final Set<ILogger> loggersCopy = new HashSet<>(loggers);
        for (ILogger logger : loggersCopy) {
            logger.log(logLevel, msg, tmpTaggedMsg);
        }
    }

    public static void removeLogger(@NonNull final ILogger logger) {
        loggers.remove(logger);
    }

    /**
     * Records the message and tells whether it had already been sent before.
     *
     * @return True if the message was already sent.
     */
    private static boolean sendOnlyOnce(@Nullable final Object source, final String msg) {
        // The key is the source's hash code followed by the message, e.g. hash 42 and "x" give
        // "42x". A null source always maps to "null" whatever the message, and different sources
        // with the same hash and message count as one.
        final String onceText = (source == null) ? "null" : Integer.toString(source.hashCode()) + msg;

        synchronized (onceSentMessages) {
            // add returns false for an existing key, so a repeat reports true.
            return !onceSentMessages.add(onceText);
        }
    }

    public static void v(@NonNull final Object source, @NonNull final String msg) {
        log(ILogger.LogLevel.V, source, msg);
    }

    public static void w(@NonNull final Object source, @NonNull final String msg) {
        log(ILogger.LogLevel.W, source, msg);
    }

    public static void wOnce(@NonNull final Object source, @NonNull final String msg) {
        if (sendOnlyOnce(source, msg)) {
            return;
        }
        w(source, msg);
    }

    /**
     * Display an WARNING line, followed by the trace.
     */
    public static void wTrace(@NonNull final Object source, @NonNull final String msg) {
        w(source, msg + ", TRACE: ");
        final StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
        for (int i = 2; i < Math.min(stackArray.length, 20); i++) {
            w(source, " - " + stackArray[i]);
        }
    }

    /**
     * Source-less overloads tag the message with the calling class's simple name from the stack,
     * or "<no stack>".
     */
    public static void d(@NonNull final String msg) {
        d(findSource(), msg);
    }

    public static void i(@NonNull final String msg) {
        i(findSource(), msg);
    }

    public static void v(@NonNull final String msg) {
        v(findSource(), msg);
    }

    public static void w(@NonNull final String msg) {
        w(findSource(), msg);
    }

    /**
     * Log a "D" message for the calling method.
     * Eg. {@code d(); }, and the generated message will be: [MainActivity] onResume&lt;42&gt; in: MainActivity.java
     */
    public static void d() {
        final StackTraceElement[] source = Thread.currentThread().getStackTrace();
        // Frame 3 is read directly as the caller, with none of findSourceTraceElement's filtering;
        // if the stack is shorter or that frame is null, an E line is logged instead.
        if (source.length > 3 && source[3] != null) {
            final StackTraceElement element = source[3];
            final String msg = element.getMethodName() + "<" + element.getLineNumber() + "> in: " + element.getFileName();
            d(getShortenedClassName(element.getClassName()), msg);
        } else {
            e("??", "Could not obtain stacktrace! Weird.");
        }
    }

    public static void e(@NonNull final Object source, @NonNull final String msg) {
        log(ILogger.LogLevel.E, source, msg);
    }

    public static void e(@NonNull final String msg) {
        e(findSource(), msg);
    }
}
