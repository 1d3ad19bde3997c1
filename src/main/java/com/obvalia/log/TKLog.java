package com.obvalia.log;

import com.obvalia.utils.Logger;

/**
 * The classroom's event and performance log: each entry goes to the app's log with its kind.
 */
public class TKLog {

    public static void logEvent(String event, String value) {
        Logger.log("TKLog event " + event + ": " + value);
    }

    public static void logEvent(String event, Param param) {
        logEvent(event, param == null ? "" : String.valueOf(param.values()));
    }

    /** A report of the given code (e.g. 9009 for the classroom's abnormal state). */
    public static void report(int code, Param param) {
        Logger.log("TKLog report " + code + ": " + (param == null ? "" : param.values()));
    }

    /** A performance report of the given kind (e.g. 10001 and 10002 for pings). */
    public static void reportPerformance(int subType, Param param) {
        Logger.log("TKLog performance " + subType + ": " + (param == null ? "" : param.values()));
    }
}
