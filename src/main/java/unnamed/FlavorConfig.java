/*
 * Holds one public, reassignable ShareHandlerFactory, created when the class loads and shared by
 * every caller that reads FLAVOR.
 */
package unnamed;

public abstract class FlavorConfig {
    public static ShareHandlerFactory FLAVOR = new ShareHandlerFactory();
}
