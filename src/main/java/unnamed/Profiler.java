package unnamed;

/**
 * Measures the time between tick and tock and logs it with the tock's label.
 */
public class Profiler {
    private final TaggedLogger logger;
    private long startMillis;

    /**
     * The clock starts as soon as the profiler is created.
     */
    public Profiler(TaggedLogger logger) {
        this.logger = logger;
        this.startMillis = System.currentTimeMillis();
    }

    /**
     * Restarts the clock; the label is logged at debug level.
     */
    public void tick(String label) {
        startMillis = System.currentTimeMillis();
        logger.debug(label);
    }

    /**
     * Logs "[<elapsed> ms], label" at debug level, the time since the last tick or creation.
     */
    public void tockWithDebug(String label) {
        logger.debug("[" + (System.currentTimeMillis() - startMillis) + " ms], " + label);
    }

    /**
     * Logs "[<elapsed> ms], label" at info level, the time since the last tick or creation.
     */
    public void tockWithInfo(String label) {
        logger.info("[" + (System.currentTimeMillis() - startMillis) + " ms], " + label);
    }

    /**
     * Restarts the watch without logging.
     */
    public void tick() {
        startMillis = System.currentTimeMillis();
    }
}
