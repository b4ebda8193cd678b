package unnamed;

/**
 * Shared loggers.
 */
public class LoggerFactory {
    public static final TaggedLogger logger = new TaggedLogger("soda");
    public static final TaggedLogger GALLERY = new TaggedLogger("gallery");
}
