/*
 * Playback lifecycle contract: prepare, start and release return RxJava Singles, and drain returns
 * an Observable.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Single;

public interface PlaybackController {

    Single prepare();

    Single start();

    Observable drain();

    float getProgress();

    boolean isRunning();

    Single release();

    void reset();

}
