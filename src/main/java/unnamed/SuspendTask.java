/*
 * Coroutine task contract with a shared default Marker and an EMPTY task built by Empty.create
 * from Dispatcher.INSTANCE.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendTask {
    public static final Marker DEFAULT = Marker.INSTANCE;
    public static final SuspendTask EMPTY = Empty.create(Dispatcher.INSTANCE);

    Object execute(Continuation continuation);

    public static final class Marker {
        static final Marker INSTANCE = new Marker();

        /**
         * The private constructor leaves INSTANCE as the only Marker.
         */
        private Marker() {
        }
    }
}
