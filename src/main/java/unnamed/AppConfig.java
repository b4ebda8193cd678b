package unnamed;

/**
 * Static holder for the default log sink and the build flavor.
 */
public abstract class AppConfig
{
    public static final LogSink LOG = LogFactory.DEFAULT_LOG;
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static BuildFlavor FLAVOR = new BuildFlavor();
}
