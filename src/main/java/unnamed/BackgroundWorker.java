package unnamed;

/**
 * The owner of a PriorityRunnable: it does the work that the runnable runs on a background-priority thread.
 */
interface BackgroundWorker {
    void doBackgroundWork();
}
