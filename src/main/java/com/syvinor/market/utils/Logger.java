/*
 * Logging facade that writes every message to Logcat and, once init has run, also to a
 * java.util.logging logger that appends to a daily file. Levels collapse to two: e and uncaught
 * crashes use WARNING and Log.e, and all other methods use INFO and Log.d. init also installs a
 * process-wide uncaught exception handler that records the crash and then passes it to the
 * previous handler.
 */
package com.syvinor.market.utils;

import android.content.Context;
import android.util.Log;

import com.syvinor.market.MarketSDK;
import com.syvinor.market.constant.Constants;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Logger {

    private static final String TAG = "mksdk";

    /**
     * Null until init. While it is null, messages reach Logcat only.
     */
    private static java.util.logging.Logger logger;

    public static void i(String msg) {
        logHandler(TAG, msg, Level.INFO);
    }

    public static void i(String tag, String msg) {
        logHandler(tag, msg, Level.INFO);
    }

    public static void e(String msg) {
        logHandler(TAG, msg, Level.WARNING);
    }

    public static void e(String tag, String msg) {
        logHandler(tag, msg, Level.WARNING);
    }

    public static void w(String msg) {
        logHandler(TAG, msg, Level.INFO);
    }

    public static void w(String tag, String msg) {
        logHandler(tag, msg, Level.INFO);
    }

    public static void d(String msg) {
        logHandler(TAG, msg, Level.INFO);
    }

    public static void d(String tag, String msg) {
        logHandler(tag, msg, Level.INFO);
    }

    public static void v(String msg) {
        logHandler(TAG, msg, Level.INFO);
    }

    public static void v(String tag, String msg) {
        logHandler(tag, msg, Level.INFO);
    }

    /**
     * Builds the message followed by one file, class, method and line entry per stack frame, then
     * logs it at WARNING.
     */
    private static void logUncaught(String thread, Throwable throwable) {
        StackTraceElement[] arr = throwable.getStackTrace();
        StringBuilder report = new StringBuilder();
        report.append(throwable.getMessage());
        for (StackTraceElement elem : arr) {
            report.append("file:").append(elem.getFileName())
                    .append(" class:").append(elem.getClassName())
                    .append(" method:").append(elem.getMethodName())
                    .append(" line:").append(elem.getLineNumber()).append("\n");
        }
        logHandler(TAG, report.toString(), Level.WARNING);
    }

    private static void logHandler(String tag, String msg, Level logLevel) {
        if (logger != null) {
            logger.log(logLevel, tag + " " + msg);
        }
        if (logLevel == Level.WARNING) {
            // Appending an empty string turns a null message into "null", because Log.e and Log.d
            // reject a null message.
            android.util.Log.e(tag, msg + "");
        } else {
            android.util.Log.d(tag, msg + "");
        }
    }

    /**
     * The path is Constants.Path.PATH_LOG/<package name>/yyyy-MM-dd.log, so each day gets its own
     * file.
     */
    private static File genLogFile(Context context) {
        File pathDir = new File(Constants.Path.PATH_LOG);
        File logPath = new File(pathDir, context.getPackageName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        String fileName = format.format(new Date()) + ".log";
        return new File(logPath, fileName);
    }

    public static void init(Context context) {
        // Only the first call sets up handlers and the crash hook; later calls return at once.
        if (logger != null) {
            return;
        }

        Formatter formatter = new Formatter() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

            @Override
            public String format(LogRecord r) {
                // Each record's text is passed with TAG through EncryptUtils.encrypt, and then the
                // timestamp and level are put in front of it.
                String message = EncryptUtils.encrypt(r.getMessage(), TAG);
                return dateFormat.format(new Date(r.getMillis())) + "-" + r.getLevel() + ":" + message + "\n";
            }
        };

        java.util.logging.Logger log = java.util.logging.Logger.getLogger(TAG);

        try {
            File file = genLogFile(context);
            // If the computed path is a directory, records go to parent handlers instead of a
            // file. Otherwise a file handler is attached only when the package folder already
            // exists, because this code creates no directories.
            boolean useParentHandlers = file.isDirectory();
            log.setUseParentHandlers(useParentHandlers);
            log.setLevel(Level.ALL);
            if (!useParentHandlers && file.getParentFile().exists()) {
                // Append mode keeps earlier records from the same day across restarts.
                FileHandler fileHandler = new FileHandler(file.getAbsolutePath(), true);
                fileHandler.setLevel(Level.ALL);
                fileHandler.setFormatter(formatter);
                log.addHandler(fileHandler);
            }
        } catch (IOException ignore) {
        }

        // Set even when no file handler was attached. Records then reach no file.
        logger = log;
        Log.d(TAG, MarketSDK.getVersionDesc() + ", pkg:" + context.getPackageName());
        initDefaultExceptionHandler();
    }

    private static void initDefaultExceptionHandler() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Keeps the handler that was installed before init, so each crash still reaches it
            // after being logged and the platform's normal crash handling is kept.
            Thread.UncaughtExceptionHandler mDefaultHandler = defaultHandler;

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                logUncaught(String.valueOf(thread), ex);
                if (logger != null) {
                    logger.log(Level.SEVERE, String.valueOf(thread), ex);
                }
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

}
