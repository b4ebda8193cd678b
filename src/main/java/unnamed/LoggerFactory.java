package unnamed;

/**
 * Shared loggers.
 */
public class LoggerFactory {
    public static final TaggedLogger logger = new TaggedLogger("soda");

    /** The logger of GL surface and texture work. */
    public static final TaggedLogger SURFACE_LOGGER = new TaggedLogger("surface");

    /** The default logger: the shared one. */
    public static final TaggedLogger DEFAULT = logger;
    public static final TaggedLogger GALLERY = new TaggedLogger("gallery");
    public static final TaggedLogger CAMERA = new TaggedLogger("camera");
    public static final TaggedLogger SENDER = new TaggedLogger("sender");
    /** The logger of the stored device information. */
    public static final TaggedLogger DEVICE_INFO = new TaggedLogger("deviceinfo");
    public static final TaggedLogger SAVE_ROUTE_LOG = new TaggedLogger("saveRoute");
}
