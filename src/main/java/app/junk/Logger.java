/*
 * Logs through android.util.Log in two modes chosen by debugEnabled. When it is on, every call
 * goes through printLog, which prefixes the caller's file and line and splits long text into
 * pieces. When it is off, debug calls are dropped, and info and error calls go straight to Log
 * under the tag "CommonLog", even when another tag is given. The varargs overloads build their
 * text with formatMessage first.
 */
package app.junk;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class Logger {
    private static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        // DebugFlags.isDebug can force debug mode on regardless of the argument.
        debugEnabled = debug || DebugFlags.isDebug();
    }


    /**
     * tag:CommonLog
     */
    public static void logInfo(Object message) {
        if(debugEnabled) {
            printLog("CommonLog", String.valueOf(message), null, Log.INFO);
        } else {
            Log.i("CommonLog", String.valueOf(message));
        }
    }

    public static void logDebug(Object message) {
        if(debugEnabled) {
            printLog("CommonLog", String.valueOf(message), null, Log.DEBUG);
        }
    }

    public static void logError(Object message) {
        if(debugEnabled) {
            printLog("CommonLog", String.valueOf(message), null, Log.ERROR);
        } else {
            Log.e("CommonLog", String.valueOf(message));
        }
    }

    public static void logDebug(String tag, Object message) {
        if(debugEnabled) {
            printLog(tag, String.valueOf(message), null, Log.DEBUG);
        }
    }

    public static void logInfo(String tag, Object message) {
        if(debugEnabled) {
            printLog(tag, String.valueOf(message), null, Log.INFO);
        } else {
            Log.i("CommonLog", String.valueOf(message));
        }
    }

    public static void logInfo(String tag, Object format, Object... args) {
        String message = formatMessage(format, args);
        logInfo(tag, message);
    }

    public static void logError(String tag, Object message, Object... args) {
        String msg = formatMessage(message, args);
        logError(tag, msg);
    }

    public static void logError(String tag, Object message) {
        if(debugEnabled) {
            printLog(tag, String.valueOf(message), null, Log.ERROR);
        } else {
            Log.e("CommonLog", String.valueOf(message));
        }
    }

    public static void logDebug(String tag, Object format, Object... args) {
        String message = formatMessage(format, args);
        logDebug(tag, message);
    }

    private static String formatMessage(Object format, Object... args) {

        StringBuilder message = new StringBuilder(String.valueOf(format));
        try {
            // A failing format keeps the plain text.
            message = new StringBuilder(String.format(Locale.US, String.valueOf(format), args));
        } catch (Exception e) {
            //ignore
        }
        // not a format string: append the arguments instead
        if(String.valueOf(format).equals(message.toString())) {
            for(Object item : args) {
                message.append(" ").append(item);
            }
        }
        return message.toString();
    }

    private static void printLog(String tag, String message, Throwable tr, int level) {

        StringBuilder strBuilder = new StringBuilder();
        // add file and line no.
        strBuilder.append(getCallerLocation(5)).append(": ");
        // add message
        if (!TextUtils.isEmpty(message)) {
            strBuilder.append(message);
        }
        // add stack trace
        if (tr != null) {
            if (!TextUtils.isEmpty(message)) {
                strBuilder.append("\n");
            }
            strBuilder.append(Logger.getStackTraceString(tr));
        }
        String allMessage = strBuilder.toString();
        // Logs in pieces of at most 4000 chars, e.g. 9000 chars as 4000, 4000 and 1000; the
        // location prefix keeps the text from being empty.
        while(allMessage.length() > 0) {
            String newMessage = "";
            if (allMessage.length() >= 4000) {
                newMessage = allMessage.substring(0, 4000);
                allMessage = allMessage.substring(4000);
            } else {
                newMessage = allMessage;
                allMessage = "";
            }
            switch (level) {
                case Log.INFO:
                    Log.i(tag, newMessage);
                    break;

                case Log.DEBUG:
                    Log.d(tag, newMessage);
                    break;

                case Log.ERROR:
                    Log.e(tag, newMessage);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, newMessage);
                    break;
                case Log.WARN:
                    Log.w(tag, newMessage);
                    break;
                // Levels other than these five log nothing.
                default:
                    break;
            }
        }
    }

    public static String getStackTraceString(Throwable tr) {
        // Renders the full trace, causes included, as printStackTrace prints it.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * A missing file name gives "(Unknown Source)"; a negative line number, as for native frames,
     * drops the line part.
     */
    private static String getCallerLocation(int callStackDeep) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[callStackDeep];

        String fullLocation = "(Unknown Source)";
        if (caller.getFileName() != null && caller.getLineNumber() >= 0) {
            fullLocation = "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        } else if (caller.getFileName() != null) {
            fullLocation = "(" + caller.getFileName() + ")";
        }

        return fullLocation;
    }
}
