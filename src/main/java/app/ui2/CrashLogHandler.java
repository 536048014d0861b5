package app.ui2;

import android.util.Log;

import com.evvirix.tv.EvviRixApp;

import java.io.File;
import java.util.Date;

/** Appends an uncaught crash (thread, app version, stack trace) to the crash log file,
 *  then forwards it to the previously installed handler. */
public final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;
    public final File logFile;

    public CrashLogHandler(EvviRixApp outer, Thread.UncaughtExceptionHandler previousHandler,
                    File logFile) {
        this.previousHandler = previousHandler;
        this.logFile = logFile;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File logFile = this.logFile;
        try {
            StringBuilder entry = new StringBuilder();
            entry.append(new Date()).append("  thread=").append(thread.getName())
                    .append("  version=1.4.0 (31)\n");
            entry.append(Log.getStackTraceString(throwable));
            // Best-effort write; any failure is swallowed below.
            android.support.v4.media.session.a_2.m0(logFile, entry.toString());
        } catch (Throwable ignored) {
            // If logging itself fails, still forward to the previous handler below.
        }
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(thread, throwable);
        }
    }
}
