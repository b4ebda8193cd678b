/*
 * Closed set of readiness states, each a singleton subclass with a fixed integer value: None 0,
 * Downloading 1, Ready 2, Failed 3, NeedUpdate 4. Companion.fromValue turns an integer back into a
 * singleton, and getValue gives the integer. The static getters and the Companion's getters hand
 * out states through Lazy holders built from ReadyStatusProviders, which resolve on first access.
 * needDownload and needReDownload sort a state into download decisions.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

public abstract class ReadyStatus {
    public static final Companion Companion = new Companion(null);
    @NotNull
    private static final Lazy noneLazy = LazyKt.lazy(ReadyStatusProviders.NONE);
    @NotNull
    private static final Lazy downloadingLazy = LazyKt.lazy(ReadyStatusProviders.DOWNLOADING);
    @NotNull
    private static final Lazy readyLazy = LazyKt.lazy(ReadyStatusProviders.READY);
    @NotNull
    private static final Lazy failedLazy = LazyKt.lazy(ReadyStatusProviders.FAILED);
    @NotNull
    private static final Lazy needUpdateLazy = LazyKt.lazy(ReadyStatusProviders.NEED_UPDATE);
    private final int value;

    public static final class None extends ReadyStatus {
        public static final None INSTANCE = new None();

        private None() {
            super(0, null);
        }
    }

    public static final class Downloading extends ReadyStatus {
        public static final Downloading INSTANCE = new Downloading();

        private Downloading() {
            super(1, null);
        }
    }

    public static final class Failed extends ReadyStatus {
        public static final Failed INSTANCE = new Failed();

        private Failed() {
            super(3, null);
        }
    }

    public static final class NeedUpdate extends ReadyStatus {
        public static final NeedUpdate INSTANCE = new NeedUpdate();

        private NeedUpdate() {
            super(4, null);
        }
    }

    public static final class Ready extends ReadyStatus {
        public static final Ready INSTANCE = new Ready();

        private Ready() {
            super(2, null);
        }
    }

    /**
     * Forwards to the private constructor; the nested singletons call this form with a null
     * marker.
     */
    public ReadyStatus(int value, DefaultConstructorMarker marker) {
        this(value);
    }

    public static final Lazy getNoneLazy() {
        return noneLazy;
    }

    public static final Lazy getReadyLazy() {
        return readyLazy;
    }

    public static final Lazy getDownloadingLazy() {
        return downloadingLazy;
    }

    public static final Lazy getFailedLazy() {
        return failedLazy;
    }

    public static final Lazy getNeedUpdateLazy() {
        return needUpdateLazy;
    }

    private ReadyStatus(int value) {
        this.value = value;
    }

    public final boolean needDownload() {
        // True for None and for every state needReDownload accepts, which makes None, Failed and
        // NeedUpdate.
        return equals(None.INSTANCE) || needReDownload();
    }

    public final boolean needReDownload() {
        // Neither ReadyStatus nor its nested classes override equals, so these are identity checks
        // against the INSTANCE singletons.
        return equals(Failed.INSTANCE) || equals(NeedUpdate.INSTANCE);
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static final ReadyStatus getDownloading() {
        return Companion.getDownloading();
    }

    @NotNull
    public static final ReadyStatus getNeedUpdate() {
        return Companion.getNeedUpdate();
    }

    @NotNull
    public static final ReadyStatus getReady() {
        return Companion.getReady();
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {}

        // Unknown values fall back to None.
        @NotNull
        public final ReadyStatus fromValue(int value) {
            // The nested conditionals test 1 to 4 in turn; e.g. 3 passes the first two tests and
            // returns Failed, while 0 or 9 fails all four and reaches None.
            return value != 1 ? value != 2 ? value != 3 ? value != 4 ? None.INSTANCE : NeedUpdate.INSTANCE : Failed.INSTANCE : Ready.INSTANCE : Downloading.INSTANCE;
        }

        @NotNull
        public final ReadyStatus getDownloading() {
            // Unchecked cast of whatever the lazy holder yields; a value that is not a ReadyStatus
            // throws ClassCastException here.
            return (ReadyStatus) ReadyStatus.getDownloadingLazy().getValue();
        }

        @NotNull
        public final ReadyStatus getFailed() {
            return (ReadyStatus) ReadyStatus.getFailedLazy().getValue();
        }

        @NotNull
        public final ReadyStatus getNeedUpdate() {
            return (ReadyStatus) ReadyStatus.getNeedUpdateLazy().getValue();
        }

        @NotNull
        public final ReadyStatus getNone() {
            return (ReadyStatus) ReadyStatus.getNoneLazy().getValue();
        }

        @NotNull
        public final ReadyStatus getReady() {
            return (ReadyStatus) ReadyStatus.getReadyLazy().getValue();
        }
    }

    /**
     * Shorthand for Companion.getReady, like the other static getters.
     */
    @NotNull
    public static final ReadyStatus ready() {
        return Companion.getReady();
    }

    @NotNull
    public static final ReadyStatus failed() {
        return Companion.getFailed();
    }
}
