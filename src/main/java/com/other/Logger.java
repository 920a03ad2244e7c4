/*
 * Writes Android log lines prefixed with the calling file, line and method, but only while enabled
 * is true, and it starts false. logError and logDebug go through log with the default tag, which
 * splits messages longer than 4000 characters into chunks and otherwise hands them to printLog at
 * the requested level.
 */
package com.other;

import android.util.Log;

public class Logger {
    public static String tag = "ssvm";
    public static boolean enabled;

    public static void log(int type, String tagStr, Object msg) {
        if(!enabled){return;}
        String file;//文件名
        String methodName;//方法名
        int lineNumber;//行数

        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed depth in the call stack; adding or removing a wrapper between the
        // caller and log shifts which frame is reported.
        file = stackTrace[4].getFileName();
        methodName = stackTrace[4].getMethodName();
        lineNumber = stackTrace[4].getLineNumber();
        tagStr = tagStr == null ? file : tagStr;
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        StringBuilder stringBuilder = new StringBuilder()
                .append("[ (").append(file).append(":")
                .append(lineNumber).append(")#")
                .append(methodName).append(" ] ");

        String body;

        if (msg == null) {
            body =  "Log with null Object";
        }else{
            body = msg.toString();
        }

        if (body != null) {
            stringBuilder.append(body);
        }

        String logStr = stringBuilder.toString().trim();

        // Chunked output always goes to Log.e whatever type was asked; a 9000-character line
        // prints as two 4000-character chunks then a 1000-character remainder.
        if (logStr.length() > 4 * 1000) {
            while (logStr.length() > 4 * 1000) {
                String sub = logStr.substring(0, 4 * 1000);
                Log.e(tagStr, "==========》分段" + sub);
                logStr = logStr.substring(4 * 1000);
            }
            Log.e(tagStr, "==========》打印剩余" + logStr);
        } else {
            printLog(type, tagStr, logStr);
        }
    }

    // logType: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    public static void printLog(int logType, String tagStr, String msg) {
        // Any type outside 1 to 5 is dropped silently.
        switch (logType) {
            case 5:
                Log.e(tagStr, msg);
                break;
            case 4:
                Log.w(tagStr, msg);
                break;
            case 3:
                Log.i(tagStr, msg);
                break;
            case 2:
                Log.d(tagStr, msg);
                break;
            case 1:
                Log.v(tagStr, msg);
                break;
            default:
                break;
        }
    }

    public static void logError(Object msg){
        log(5,tag,msg);
    }

    public static void logDebug(Object msg){
        log(2,tag,msg);
    }
}
