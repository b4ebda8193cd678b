package unnamed;

/**
 * A Runnable that does nothing, for callers that need one.
 */
public class EmptyRunnable implements Runnable {
    public static final EmptyRunnable NULL = new EmptyRunnable();

    @Override
    public void run() {
        try {
            runSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The work of a subclass; what it throws is caught in run(). */
    protected void runSafely() {
    }
}
