/*
 * Keeps the log events of one project in a file-backed queue on the device and moves them between
 * that queue and the shared in-memory log queue from NeloStorage. The constructor opens the queue
 * file only when the project is registered. If opening fails, the queue stays null, and each
 * public method other than toString then logs a warning, does nothing or returns a fallback.
 * Saving pulls same-logger events from the log queue into the file queue, checkExistingLog pushes
 * the file contents back to the log queue on a background task, and drainExistingLog hands them to
 * the caller.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class NeloFileHandler {
    private final boolean debug;

    /**
     * Stays null when the project is unknown or opening the file fails, so every use below checks
     * it first.
     */
    private NeloFileQueue<NeloEvent> fileQueue = null;

    public NeloFileHandler(String projectName, boolean debug) {
        this.debug = debug;
        String neloFileQueueName = null;
        try {
            if (NeloStorage.hasProject(projectName)) {
                String projectLogType = NeloStorage.getLogType(projectName);
                // The queue name is the project name plus its log type, with nelo2 used when the
                // type is null or empty; for example, project app with no type gives app_nelo2.
                // The result goes through Hd and gets the .1_0.nelolog suffix inside the project's
                // file directory.
                String queueName = projectName + "_" + StringUtils.defaultIfEmpty(projectLogType, "nelo2");
                neloFileQueueName = NeloStorage.getFileDirectory(projectName) + File.separator + com.nhncorp.nelo2.android.util.e.Hd(queueName) + ".1_0.nelolog";

                File fileQueueFile = new File(neloFileQueueName);
                this.fileQueue = new NeloFileQueue<NeloEvent>(fileQueueFile, new QueueListener(this), debug);

                String queueHeader = "[FileHandler] queue Header : " + this.fileQueue.getHeader();
            }
        } catch (Exception e) {
            Log.e("[NELO2]", "[FileHandler] init failed : " + e.toString() + " / message : " + e.getMessage());
            this.fileQueue = null;

            // A file is deleted only when its path was already built. A failure before that, such
            // as in the storage lookups, leaves no path to remove.
            if (neloFileQueueName != null) {
                try {
                    File fileQueueFile = new File(neloFileQueueName);
                    if (fileQueueFile.exists()) {
                        fileQueueFile.delete();
                    }
                } catch (Exception ex) {
                    SodaUtils.logError(ex, new StringBuilder("[FileHandler] init failed and failed to delete file : "), "[NELO2]");
                }
            }
        }
    }

    /**
     * Moves the file queue contents to the log queue in the background if the file queue is not empty
     */
    public int checkExistingLog() {
        // Returns -1 when there is nothing to move, otherwise the number of events present before
        // the background task starts. The task runs after this method returns, so the log queue
        // may not be filled yet.
        int nFileQueueSize = -1;

        if (this.fileQueue == null || this.fileQueue.size() < 1) {
            Log.w("[NELO2]", "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty");

            return nFileQueueSize;
        }

        nFileQueueSize = this.fileQueue.size();
        FileCheckLogExistAsyncTask fileCheckLogExistAsyncTask = new FileCheckLogExistAsyncTask();
        // AsyncTask.execute must be called from the main thread.
        fileCheckLogExistAsyncTask.execute(this.fileQueue);

        return nFileQueueSize;
    }

    /**
     * Remove all file queue contents
     */
    public void clearLog() {
        if (this.fileQueue == null || this.fileQueue.size() < 1) {
            Log.w("[NELO2]", "[FileHandler] clearLog neloFileQueue is not initialized or empty");
            return;
        }

        NeloEvent neloEvent = null;

        // FileQueue에 있는 Event수만큼 반복한다.
        int nRepeatCount = this.fileQueue.size();
        SodaUtils.concat("[FileHandler] clearLog Queue Size : Before ", nRepeatCount);

        // The count is fixed before the loop, so exactly that many removals are attempted. A
        // failing removal is logged and the loop moves on.
        for (int nEventCount = 0; nEventCount < nRepeatCount; nEventCount++) {
            try {
                neloEvent = this.fileQueue.peek();
                this.fileQueue.remove();
            } catch (NeloException e) {
                Log.e("[NELO2]", "[FileHandler] checkExistingLog error occur : " + e.toString());
            }
        }

        String afterSizeMessage = "[FileHandler] clearLog Queue Size : After " + this.fileQueue.size();
    }

    /**
     * Returns the maximum size of the file queue, or -1 if the queue is not initialized.
     */
    public int getMaxFileSize() {
        if (this.fileQueue != null) {
            return this.fileQueue.getMaxSize();
        } else {
            return -1;
        }
    }

    /**
     * Get all current file queue contents in an array list.
     */
    public List<NeloEvent> drainExistingLog() {
        if (this.fileQueue == null || this.fileQueue.size() < 1) {
            Log.w("[NELO2]", "[FileHandler] checkExistingLog neloFileQueue is not initialized or empty");
            return Collections.emptyList();
        }

        NeloEvent neloEvent = null;
        List<NeloEvent> neloEventArrayList = new ArrayList<NeloEvent>();

        // FileQueue에 있는 Event수만큼 반복한다.
        int nRepeatCount = this.fileQueue.size();
        SodaUtils.concat("[FileHandler] checkExistingLog Queue Size : ", nRepeatCount);

        // Each head is removed after it is peeked, whether or not it is null. A null head is
        // therefore discarded, and only non-null events reach the returned list.
        for (int nEventCount = 0; nEventCount < nRepeatCount; nEventCount++) {
            try {
                neloEvent = this.fileQueue.peek();
                if (neloEvent != null) {
                    neloEventArrayList.add(neloEvent);
                    this.fileQueue.remove();
                } else {
                    this.fileQueue.remove();
                }
            } catch (NeloException e) {
                Log.e("[NELO2]", "[FileHandler] checkExistingLog error occur : " + e.toString());
            }
        }

        return neloEventArrayList;
    }

    /**
     * Sets the maximum size of the file queue.
     *
     * @param maximumNumberOfItems maximum number of events
     */
    public void setMaxFileSize(int maximumNumberOfItems) {
        if (this.fileQueue != null) {
            SodaUtils.concat("[FileHandler] setMaxFileSize : ", maximumNumberOfItems);
            this.fileQueue.setMaxSize(maximumNumberOfItems);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FileHandler{");
        sb.append("neloFileQueue=").append(fileQueue);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Store the NeloEvent to the file queue, together with the queued events of the same logger
     */
    public void saveNeloEventToDevice(NeloEvent neloEvent) {
        try {
            if (this.fileQueue == null) {
                Log.w("[NELO2]", "[FileHandler] saveNeloEventToDevice neloFileQueue is not initialized");
                return;
            }

            if (neloEvent != null) {
                this.fileQueue.add(neloEvent);
            }

            LogQueue logQueue = NeloStorage.getLogQueue();
            String logQueueMessage = "[saveNeloEventToDevice] Log queue : " + logQueue.size();

            // Collects events of other loggers, plus an event that failed to be added, so that the
            // finally block can put them back.
            List<NeloEvent> otherLoggerNeloEvent = new ArrayList<NeloEvent>();
            try {
                // Drains the whole log queue. When neloEvent is null no logger can match, so every
                // drained event is put back.
                while (logQueue.size() != 0) {
                    NeloEvent loggerNeloEvent = logQueue.get();
                    if (neloEvent != null && neloEvent.getLoggerName().equalsIgnoreCase(loggerNeloEvent.getLoggerName())) {
                        try {
                            this.fileQueue.add(loggerNeloEvent);
                        } catch (NeloException e) {
                            otherLoggerNeloEvent.add(loggerNeloEvent);
                            // Rethrowing stops the draining, so events not yet taken stay in the
                            // log queue ahead of the re-offered ones, and the outer catch logs the
                            // failure.
                            throw e;
                        }
                    } else {
                        otherLoggerNeloEvent.add(loggerNeloEvent);
                    }
                }
            } finally {
                // Re-offering in the order the events were taken keeps their relative order,
                // behind anything still left in the log queue.
                for (NeloEvent otherNeloEvent : otherLoggerNeloEvent) {
                    logQueue.offer(otherNeloEvent);
                }
            }

            String fileQueueMessage = "[saveNeloEventToDevice] File queue : " + this.fileQueue.size()
                    + " / FileSize : " + ((this.fileQueue != null) ? this.fileQueue.getFileSize() : 0)
                    + " / MaxFileSize : " + getMaxFileSize();
        } catch (NeloException e) {
            Log.e("[NELO2]", "[FileHandler] saveNeloEventToDevice error occur : " + e.toString());
        }
    }

    public class FileCheckLogExistAsyncTask extends AsyncTask<NeloFileQueue, Void, Integer> {
        @Override
        protected Integer doInBackground(NeloFileQueue... neloFileQueues) {
            // Stays -1 when the task gets other than exactly one queue or when an unexpected
            // exception escapes; otherwise it becomes the count read at the start.
            int numQueueInfo = -1;

            try {
                if (neloFileQueues.length != 1) {
                    return numQueueInfo;
                }
                NeloEvent neloEvent = null;
                // FileQueue에 있는 Event수만큼 반복한다.
                int repeatCount = neloFileQueues[0].size();

                String queueSizeMessage = "[FileHandler] checkExistingLog Queue Size : " + repeatCount;

                // The count comes from the queue argument, while the peeks and removals use the
                // handler's own queue, which is the same object when the task is started by
                // checkExistingLog.
                for (int count = 0; count < repeatCount; count++) {
                    try {
                        neloEvent = fileQueue.peek();
                        if (neloEvent != null) {
                            // Each event is offered to the log queue before it is removed from the
                            // file queue, and a null head is simply removed.
                            NeloStorage.getLogQueue().offer(neloEvent);
                            fileQueue.remove();
                        } else {
                            fileQueue.remove();
                        }
                    } catch (NeloException e) {
                        Log.e("[NELO2]", "[FileHandler] checkExistingLog error occur : " + e.toString());
                    }
                }
                numQueueInfo = repeatCount;
            } catch (Exception e) {
                Log.e("[NELO2]", "[NeloLog] FileCheckLogExistAsyncTask : check exist log > " + e.getMessage());
            }

            return numQueueInfo;
        }
    }
}
