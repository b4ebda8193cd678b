/*
 * Holds the application's version name as a compile-time string constant.
 */
package unnamed;

public final class AppVersion {
    public static final String VERSION_NAME = "8.0.0";
}
