package unnamed;

import io.reactivex.Single;

/**
 * Asynchronous steps return AsyncResult; progress and running state can be polled.
 */
public interface PlaybackController {

    Single prepare();

    Single start();

    ResultStream drain();

    float getProgress();

    boolean isRunning();

    Single release();

    void reset();

}
