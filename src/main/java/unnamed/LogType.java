package unnamed;

/**
 * The NELO configuration's kind of initial log to send (Nelo2Configuration.sendInitLog, LogConfig.LOG_TYPE).
 */
public enum LogType {
    NONE
}
