/*
 * Groups fixed logging settings as static final constants that other code reads directly.
 */
package unnamed;

public class LogConfig {
    /**
     * The array reference is final, but its elements can still be reassigned by any caller.
     */
    public static final String[] LOG_KEYS = {"body", "Carrier", "Cause", "CountryCode", "DeviceModel", "DmpData", "errorCode", "Exception", "host", "Locale", "Location", "logSource", "logType", "LogcatEvents", "LogcatMain", "LogcatRadio", "logLevel", "NeloSDK", "NetworkType", "Platform", "projectName", "projectVersion", "Rooted", "sendTime", "SessionID", "UserId"};
    public static final Boolean ENABLE_LOGS = Boolean.valueOf(true);
    public static final Boolean DISABLE_LOGS = Boolean.valueOf(false);
    /**
     * Boolean.valueOf returns the cached instance, so this is the same object as DISABLE_LOGS and
     * the default flag is off.
     */
    public static final Boolean DEFAULT_LOG_FLAG = DISABLE_LOGS;
    public static final LogType LOG_TYPE = LogType.NONE;
    public static final CrashType LOG_LEVEL = CrashType.DEBUG;
    public static final UploadNetworkPolicy LOG_SOURCE = UploadNetworkPolicy.ALL;
    public static final DialogMode LOG_MODE = DialogMode.SLIENT;
}
