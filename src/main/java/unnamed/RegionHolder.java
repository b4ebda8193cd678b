package unnamed;

/**
 * The region this process serves. ServerConfig.setup sets it at startup.
 */
public class RegionHolder {
    public static volatile Region region = Region.GLOBAL;
}
