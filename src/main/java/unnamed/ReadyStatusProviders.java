/*
 * Five no-argument functions, one per ReadyStatus state, each returning that state's shared
 * object.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** The initializers of ReadyStatus's lazy singletons: each hands out its status's INSTANCE. */
final class ReadyStatusProviders {
    /**
     * Each lambda reads INSTANCE only when it is invoked, not when this class is loaded.
     */
    static final Function0<ReadyStatus> NONE = () -> ReadyStatus.None.INSTANCE;
    static final Function0<ReadyStatus> DOWNLOADING = () -> ReadyStatus.Downloading.INSTANCE;
    static final Function0<ReadyStatus> READY = () -> ReadyStatus.Ready.INSTANCE;
    static final Function0<ReadyStatus> FAILED = () -> ReadyStatus.Failed.INSTANCE;
    static final Function0<ReadyStatus> NEED_UPDATE = () -> ReadyStatus.NeedUpdate.INSTANCE;

    /**
     * The private constructor means the class cannot be instantiated from outside; it only holds
     * the static fields.
     */
    private ReadyStatusProviders() {
    }
}
