/*
 * A SchedulerTask that runs a wrapped Runnable; period and the periodic flag go to the base class.
 */
package unnamed;

final class RunnableTask extends SchedulerTask {

  public final Runnable runnable;

  public RunnableTask(Runnable runnable, long period, boolean periodic) {
    super(period, periodic);
    this.runnable = runnable;
  }

  @Override
  public void run() {
    runnable.run();
  }

  @Override
  public String toString() {
    // Produces Task[class@hex address, submission time, context description], using the inherited
    // submissionTime and taskContext fields.
    return
        new StringBuilder("Task[")
            .append(DebugStrings.className(runnable))
            .append("@")
            .append(DebugStrings.hexAddress(runnable))
            .append(", ")
            .append(submissionTime)
            .append(", ")
            .append(TaskContexts.describe(taskContext))
            .append(']')
            .toString();
  }
}
