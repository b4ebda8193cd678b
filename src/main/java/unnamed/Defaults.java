package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the default Scheduler instances: RxJava's own (this class is the app's copy of RxJava's
 * Schedulers, in its order: single, computation, io, trampoline, new thread). The getters go
 * through RxJava's plugins on every call, as Schedulers' do.
 */
public final class Defaults {

    private Defaults() {}

    /** The computation scheduler. */
    public static Scheduler getFirst() {
        return Schedulers.computation();
    }

    /** The io scheduler. */
    public static Scheduler getSecond() {
        return Schedulers.io();
    }

    /** The new-thread scheduler. */
    public static Scheduler getThird() {
        return Schedulers.newThread();
    }
}
