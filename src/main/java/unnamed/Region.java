package unnamed;

/**
 * Service region. The order is read by ordinal (ServerEnvironment, AceLogger, UserAgent): 0 is
 * CHINA, 1 is GLOBAL.
 */
public enum Region {
    CHINA, GLOBAL
}
