package unnamed;

import android.util.Log;

import com.nhncorp.nelo2.android.errorreport.BrokenInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Stand-in for the NELO log service's store (NELO's log server can't be reached here): key-value notes attached to
 * error and crash reports, such as the recent log entries and the device level (a later put with the same key
 * replaces the value), and the logger's settings that the crash handler hands to the crash dialog. Reports are
 * written to the device log; no NELO log instance is kept, so a silent crash report flushes nothing.
 */
public class NeloStorage {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    /** The crash dialog's look: no icon, title or message resource is set, so the dialog shows its defaults. */
    public static final class DialogConfig {
        public int getResDialogIcon() {
            return 0;
        }

        public int getResDialogTitle() {
            return 0;
        }

        public int getResDialogText() {
            return 0;
        }
    }

    private static final DialogConfig config = new DialogConfig();

    public static DialogConfig getConfig() {
        return config;
    }

    /** The NELO log instances by name: none here. */
    public static Map<String, LogInstance> getLogMap() {
        return Collections.emptyMap();
    }

    public static String getDefaultLogName() {
        return "default";
    }

    /*
     * The logger's settings as the crash dialog last applied them (null when none was applied), handed on to the
     * next crash dialog.
     */
    public static String getCrashReportMode() {
        return values.get("crashReportMode");
    }

    public static String getSendMode() {
        return values.get("sendMode");
    }

    public static Boolean getProjectVersion() {
        String enabled = values.get("reportEnabled");
        return enabled == null ? null : Boolean.valueOf(enabled);
    }

    public static Boolean getLogSource() {
        String debug = values.get("debug");
        return debug == null ? null : Boolean.valueOf(debug);
    }

    public static int getUserId() {
        return Integer.parseInt(values.getOrDefault("limit", "0"));
    }

    public static String getLogType() {
        return values.get("logType");
    }

    /** The session of the reports (the crash dialog's session once one was sent), null before. */
    public static String getSessionId() {
        return values.get("sessionId");
    }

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
