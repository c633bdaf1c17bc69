package com.jalrora.tt.video.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat when the logcat flag is on, and in MODE_SDCARD is
 * also appended to the log file.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * This is the only mode. Before init, logMode is null, so nothing goes to the file.
     */
    public enum LogMode {
        MODE_SDCARD
    }

    private static String logFile;
    private static LogMode logMode;
    /**
     * False until init, so no line reaches logcat before then.
     */
    private static boolean logcat;

    /**
     * flag, size and level are taken as MainApplication passes them and not used.
     *
     * @param logcat whether lines also go to logcat
     */
    public static void init(Context context, String logFilePath, LogMode mode, boolean flag,
                            long size, int level, boolean logcat) {
        LogUtils.logFile = logFilePath;
        LogUtils.logMode = mode;
        LogUtils.logcat = logcat;
    }

    public static void log(String msg) {
        if (logcat) {
            Log.i(TAG, msg);
        }
        write("I", msg);
    }

    public static void debug(String msg) {
        if (logcat) {
            Log.d(TAG, msg);
        }
        write("D", msg);
    }

    public static void error(String msg) {
        if (logcat) {
            Log.e(TAG, msg);
        }
        write("E", msg);
    }

    /**
     * Synchronized so that lines written from several threads are not mixed inside the file.
     */
    private static synchronized void write(String level, String msg) {
        if (logMode != LogMode.MODE_SDCARD || logFile == null) {
            return;
        }
        try {
            File file = new File(logFile);
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Locale.US keeps the timestamp in the same digits whatever the device language is.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // The second argument true opens the file for appending.
            FileOutputStream out = new FileOutputStream(file, true);
            out.write((time + " " + level + " " + msg + "\n").getBytes("UTF-8"));
            // The file is opened and closed for each line, so every line written before a crash is
            // already on disk.
            out.close();
        } catch (Exception e) {
            // A failure to log is swallowed, so logging never throws into its caller.
            e.printStackTrace();
        }
    }
}
