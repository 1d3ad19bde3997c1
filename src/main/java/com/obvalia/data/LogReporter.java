package com.obvalia.data;

import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event log: entries wait until upload hands them on. No file names the log's API
 * path, so upload writes them to the app's log.
 */
public class LogReporter {
    private static final List<String> sPending = new ArrayList<>();

    public static synchronized void log(String name, DefaultCallback values) {
        sPending.add(name + " " + values);
    }

    public static synchronized void upload() {
        for (String entry : sPending) {
            Logger.log("log: " + entry);
        }
        sPending.clear();
    }

    /** An entry with one value. */
    public static synchronized void log(String name, String value) {
        sPending.add(name + " " + value);
    }

    /** An error entry of a part of the app. */
    public static synchronized void error(String tag, String message) {
        sPending.add("error " + tag + " " + message);
    }
}
