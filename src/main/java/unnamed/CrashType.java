package unnamed;

/**
 * The NELO configuration's log level (Nelo2Configuration.logLevel, LogConfig.LOG_LEVEL).
 */
public enum CrashType {
    DEBUG
}
