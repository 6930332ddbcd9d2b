/*
 * Static logging helpers that prefix each message with the caller's thread, file, line and method.
 * The message then goes to logcat under one tag and, when the matching flags are on, is appended
 * with a timestamp to a file in the app's files directory. init must run before file output can
 * work, since it sets the file that appendLog checks. The flags and level are private fields set
 * in code.
 */
package com.obderen;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * logcat 和log到文件
 */
public class Logger {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * Compared only in d, where a value of DEBUG lets the check pass.
     */
    private static final int LOG_LEVEL = DEBUG;
    private static final String TAG = "INT_LOG";

    private static boolean LOG_ENABLE = true;
    private static boolean DETAIL_ENABLE = true;
    private static boolean SEND_LOG_ENABLE = false;
    private static boolean WRITE_FILE_ENABLE = false;
    private static String DEFAULT_LOG_FILE_NAME = "universal_links";
    private static File LOG_FILE = null;
    private static SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Sets LOG_FILE, which file output needs, and then logs the file path.
     */
    public static void init(Context ctx) {

        File logDir = ctx.getFilesDir();
        createLogFile(logDir);
    }

    /**
     * If creation fails, the error goes to logcat and LOG_FILE keeps its previous value; an
     * existing file is reused as it is.
     */
    public static void createLogFile(File dir) {

        File logFile = new File(dir, DEFAULT_LOG_FILE_NAME);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, buildMsg("fail to create log file"), e);
                return;
            }
        }
        LOG_FILE = logFile;
        d("log dir:" + LOG_FILE.getAbsolutePath());
    }


    /**
     * Returns msg unchanged when DETAIL_ENABLE is off.
     */
    private static String buildMsg(String msg) {

        StringBuilder buffer = new StringBuilder();

        if (DETAIL_ENABLE) {

            // The reported frame is picked by a fixed index into the current stack, so it depends
            // on how many calls lie between the logging caller and this method.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];

            buffer.append("[ ");
            buffer.append(Thread.currentThread().getName());
            buffer.append(": ");
            buffer.append(stackTraceElement.getFileName());
            buffer.append(": ");
            buffer.append(stackTraceElement.getLineNumber());
            buffer.append(": ");
            buffer.append(stackTraceElement.getMethodName());
            buffer.append("() ] _____ ");
        }

        buffer.append(msg);

        return buffer.toString();

    }

    private static void sendLogMsgToServer(String msg) {
    }


    /**
     * Verbose messages are discarded.
     */
    public static void v(String msg) {
    }

    public static void d(String msg) {
        String logMsg = buildMsg(msg);
        if (LOG_LEVEL >= DEBUG) {
            if (LOG_ENABLE) {
                Log.d(TAG, logMsg);
            }
            if (WRITE_FILE_ENABLE) {
                appendLog(LOG_FILE, logMsg);
            }

            if (SEND_LOG_ENABLE) {
                sendLogMsgToServer(logMsg);
            }
        }
    }

    public static void i(String msg) {
        String logMsg = buildMsg(msg);

        if (LOG_ENABLE) {
            Log.i(TAG, logMsg);
        }
        if (WRITE_FILE_ENABLE) {
            appendLog(LOG_FILE, logMsg);
        }

        if (SEND_LOG_ENABLE) {
            sendLogMsgToServer(logMsg);
        }
    }

    public static void w(String msg) {
        String logMsg = buildMsg(msg);
        if (LOG_ENABLE) {
            Log.w(TAG, logMsg);
        }
        if (WRITE_FILE_ENABLE) {
            appendLog(LOG_FILE, logMsg);
        }
        if (SEND_LOG_ENABLE) {
            sendLogMsgToServer(logMsg);
        }
    }

    public static void w(String msg, Exception e) {
        // The stack trace of e is appended on its own line after the built message.
        String logMsg = buildMsg(msg) + "\n" + Log.getStackTraceString(e);
        if (LOG_ENABLE) {
            Log.w(TAG, logMsg);
        }
        if (WRITE_FILE_ENABLE) {
            appendLog(LOG_FILE, logMsg);
        }
        if (SEND_LOG_ENABLE) {
            sendLogMsgToServer(logMsg);
        }
    }

    public static void e(String msg) {
        String logMsg = buildMsg(msg);

        if (LOG_ENABLE) {
            Log.e(TAG, logMsg);
        }
        if (WRITE_FILE_ENABLE) {
            appendLog(LOG_FILE, logMsg);
        }

        if (SEND_LOG_ENABLE) {
            sendLogMsgToServer(logMsg);
        }

    }

    public static void e(String msg, Exception e) {
        String logMsg = buildMsg(msg) + "\n" + Log.getStackTraceString(e);

        if (LOG_ENABLE) {
            Log.e(TAG, logMsg);
        }

        if (WRITE_FILE_ENABLE) {
            appendLog(LOG_FILE, logMsg);
        }

        if (SEND_LOG_ENABLE) {
            sendLogMsgToServer(logMsg);
        }

    }


    private static void appendLog(File logFile, String text) {

        // Writing is skipped, with an error sent to logcat, when init has not set a file or the
        // path is not a regular file.
        if (logFile != null && logFile.isFile()) {
            BufferedWriter buf;
            try {
                // The file is opened in append mode and closed on each call, so each entry is
                // written as one timestamped line.
                buf = new BufferedWriter(new FileWriter(logFile, true));
                buf.append(DATE_FORMAT.format(new Date()) + ":" + text);
                buf.newLine();
                buf.close();
            } catch (IOException e) {
                Log.e(TAG, buildMsg("failed to append log message"), e);
            }

        } else {
            Log.e(TAG, buildMsg("log file invalid"));

        }
    }


    private Logger() {
    }


}
