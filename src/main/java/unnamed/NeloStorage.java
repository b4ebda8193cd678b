package unnamed;

import android.util.Log;

import com.nhncorp.nelo2.android.errorreport.BrokenInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value notes attached to error and crash reports, such as the recent log entries and the device level.
 * A later put with the same key replaces the value. Reports are written to the device log: the Nelo
 * transport that would send them to the log server is not in the build.
 */
public class NeloStorage {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Reports an error under its error code, with the notes put so far; the throwable may be null.
     */
    public static void report(Throwable throwable, String errorCode, String message) {
        Log.e("[NELO2]", errorCode + " " + message + " " + values, throwable);
    }

    /**
     * Sends the crash that the report dialog was about, under the crash's session.
     */
    public static void sendCrashReport(BrokenInfo info, String cause, String message, String location, String sessionId) {
        put("sessionId", String.valueOf(sessionId));
        if (location != null) {
            put("location", location);
        }
        report(info.throwable, cause, message);
    }

    /**
     * Sends a crash log entry; the throwable may be null.
     */
    public static void sendCrashLog(Throwable throwable, String errorCode, String message) {
        report(throwable, errorCode, message);
    }

    /*
     * The crash dialog hands over the logger's settings from the crashed process; they are kept
     * as notes of the reports that follow.
     */
    public static void applyCrashConfig(String crashReportMode) {
        put("crashReportMode", crashReportMode);
    }

    public static void applyTransportConfig(String sendMode) {
        put("sendMode", sendMode);
    }

    public static void setReportEnabled(Boolean enabled) {
        put("reportEnabled", String.valueOf(enabled));
    }

    public static void setDebug(Boolean debug) {
        put("debug", String.valueOf(debug));
    }

    public static void setLimit(int limit) {
        put("limit", String.valueOf(limit));
    }

    public static void applyLogConfig(String logType) {
        put("logType", logType);
    }
}
