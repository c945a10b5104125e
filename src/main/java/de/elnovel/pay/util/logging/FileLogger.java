/*
 * Appends timestamped lines to a ring of up to 16 text files, Logs-0.txt to Logs-15.txt, in a logs
 * folder under the app's files directory. Each write goes through logToFile, which asks
 * getCurrentLogFile for the file in use. Once that file reaches 64 KB, the index moves to the next
 * slot, wrapping after the last, and that slot's old content is deleted before reuse.
 * currentFileIndex is the only mutable state and starts at 0 for each instance, so a new logger
 * resumes appending to Logs-0.txt. Bug reports are written at level E, ordinary messages with
 * their tagged text.
 */
package de.elnovel.pay.util.logging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileLogger implements ILogger {

    /**
     * Rotation threshold: 64 * 1024 = 65536 bytes per file.
     */
    private static final int MAX_LOG_FILE_SIZE_KB = 64;
    private static final int MAX_FILES = 16;

    @NonNull
    private final File filesDirectory;
    /**
     * Slot of the file being written, kept in 0..15; it changes only in getCurrentLogFile, which
     * runs under logToFile's lock.
     */
    private int currentFileIndex = 0;

    public FileLogger(@NonNull final Context context) {
        filesDirectory = context.getFilesDir();
    }

    /**
     * Deletes every non-empty file in the 16 slots and needs no logger instance; empty files are
     * left in place.
     */
    public static void deleteLogs(@NonNull final Context context) {
        for (File f : getLogFiles(context)) {
            f.delete();
        }
    }

    @NonNull
    private File getCurrentLogFile() {
        File file = getLogFileForIndex(filesDirectory, currentFileIndex);
        // A missing file has length 0 and is returned as is, for logToFile to create. Example: at
        // 65536 bytes in slot 15 the index becomes 16, wraps to 0, and Logs-0.txt is cleared for
        // reuse.
        if (MAX_LOG_FILE_SIZE_KB * 1024 > file.length()) {
            return file;
        } else {
            currentFileIndex++;
            if (MAX_FILES <= currentFileIndex) {
                currentFileIndex = 0;
            }

            file = getLogFileForIndex(filesDirectory, currentFileIndex);
            // Clearing the reused slot drops its oldest entries so this file starts empty.
            if (file.exists() && file.length() > 0) {
                file.delete();
            }
            return file;
        }
    }

    @NonNull
    private static String getDateTimeStamp() {
        final Date dateNow = Calendar.getInstance().getTime();

        // Short date and time in German formatting, the same on any device locale.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT,
                Locale.GERMANY).format(dateNow);
    }

    @NonNull
    private static File getLogFileForIndex(@NonNull final File basePath, final int index) {
        // Creates the logs folder on demand, so any path lookup, including deleteLogs, makes it
        // exist.
        final File logFolder = new File(basePath, "logs");
        if (!logFolder.exists()) {
            logFolder.mkdir();
        }

        return new File(logFolder, "Logs-" + index + ".txt");
    }

    @NonNull
    private static List<File> getLogFiles(final @NonNull Context context) {
        final List<File> fileList = new ArrayList<>();
        for(int i = 0; i < MAX_FILES; i++) {
            final File file = getLogFileForIndex(context.getFilesDir(), i);
            if (file.exists() && file.length() > 0) {
                fileList.add(file);
            }
        }

        return fileList;
    }

    /**
     * Synchronized so the size check, rotation and append run as one step per instance.
     */
    private synchronized void logToFile(final @NonNull LogLevel logLevel, final @NonNull String msg) {
        final File f = getCurrentLogFile();
        // A missing file is created first; if creation fails, the line is dropped.
        if (!f.exists()) {
            try {
                if (!f.createNewFile()) {
                    System.err.println("Could not create log file");
                    return;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }

        BufferedWriter buf = null;
        try {
            // Opens in append mode and closes after each line, so each line reaches the file
            // before the call returns.
            buf = new BufferedWriter(new FileWriter(f, true));
            // Date, level name and message separated by spaces and ended with CRLF; the 1, 2 and 3
            // in the specifiers are minimum widths, not positions, so values print in argument
            // order.
            buf.write(String.format("%1s %2s %3s\r\n", getDateTimeStamp(), logLevel.name(), msg));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void bug(@Nullable final StackTraceElement srcStackTraceElement, @NonNull final String msg) {
        // The source frame is not used; a bug becomes an E line holding the untagged message.
        logToFile(LogLevel.E, msg);
    }

    @Override
    public void log(@NonNull final LogLevel logLevel, @NonNull final String rawMsg, @NonNull final String taggedMsg) {
        // Writes the tagged text, which carries the [source] prefix built by L.
        logToFile(logLevel, taggedMsg);
    }
}
