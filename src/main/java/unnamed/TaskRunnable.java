package unnamed;

/**
 * A task that the renderer queues for its render thread (BaseRenderer.runThenRender): run() does the task's
 * execute(). (The first commit's file held a copy of Glide's RequestBuilder runnable here, which only the
 * uncalled Glide copy RequestFuture named; the app uses Glide's own.)
 */
public abstract class TaskRunnable implements Runnable {

    /** The task's work, on the thread that runs it. */
    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
