package unnamed;

class TaskRunnable implements Runnable {
    final BaseRequestBuilder builder;
    final RequestFuture task;

    TaskRunnable(BaseRequestBuilder builder, RequestFuture task) {
        this.builder = builder;
        this.task = task;
    }

    @Override
    public void run() {
        // Does nothing once the task is cancelled. The task fills both parameters of into.
        if (!this.task.isCancelled()) {
            this.builder.into(this.task, this.task);
        }
    }
}
