package unnamed;

/**
 * What a notice target's version names: the app's version (appVer) or the system's version (osVer).
 */
public enum TargetType {
    appVer,
    osVer
}
