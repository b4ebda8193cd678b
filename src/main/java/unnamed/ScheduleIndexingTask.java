/*
 * Runnable that restarts periodic indexing on an IndexService: it cancels any existing timer,
 * clears indexData, then schedules the task at once and every 1000 ms.
 */
package unnamed;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

class ScheduleIndexingTask implements Runnable {

    final IndexService indexService;
    final TimerTask task;

    ScheduleIndexingTask(IndexService indexService, TimerTask task) {
        this.indexService = indexService;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (indexService.indexTimer != null) {
                indexService.indexTimer.cancel();
            }

            indexService.indexData = null;

            indexService.indexTimer = new Timer();
            // A TimerTask that is already scheduled or cancelled makes this throw
            // IllegalStateException, which the catch logs.
            indexService.indexTimer.scheduleAtFixedRate(task, 0, 1000);
        } catch (Exception e) {
            Log.e(IndexService.TAG, "Error scheduling indexing job", e);
        }
    }
}
