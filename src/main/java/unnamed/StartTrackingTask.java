package unnamed;

import com.facebook.appevents.codeless.CodelessManager;

/**
 * Starts codeless event tracking for the app (source is its application id).
 */
final class StartTrackingTask implements Runnable {
    final String source;

    StartTrackingTask(String source) {
        this.source = source;
    }

    @Override
    public void run() {
        CodelessManager.enable();
    }
}
