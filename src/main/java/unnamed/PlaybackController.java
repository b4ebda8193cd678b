package unnamed;

/**
 * Asynchronous steps return AsyncResult; progress and running state can be polled.
 */
public interface PlaybackController {

    AsyncResult prepare();

    AsyncResult start();

    ResultStream drain();

    float getProgress();

    boolean isRunning();

    AsyncResult release();

    void reset();

}
