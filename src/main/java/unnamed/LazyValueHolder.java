/*
 * Singleton holding two lazily created values. One resolves to AppContainer.DEFAULT, the other to
 * the ItemCache entry obtained by getOrCreate("real"). PUBLICATION mode lets concurrent first
 * callers each run an initializer, but every caller sees the one value published first.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import com.linecorp.sodacam.android.download.ContentDownloadManager;

public final class LazyValueHolder {
    public static final LazyValueHolder INSTANCE = new LazyValueHolder();
    private static final Lazy configLazy = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> configLazy$lambda$0());
    private static final Lazy realConfigLazy = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> realConfigLazy$lambda$1());

    public static final int POOL_SIZE = 8;

    private LazyValueHolder() {
    }

    private static final AppContainer configLazy$lambda$0() {
        return AppContainer.DEFAULT;
    }

    private static final ContentDownloadManager realConfigLazy$lambda$1() {
        return ItemCache.Companion.getOrCreate("real");
    }

    public final ContentDownloadManager getConfig() {
        // The value is cast on read, so AppContainer.DEFAULT must be a ContentDownloadManager or
        // this throws ClassCastException.
        return (ContentDownloadManager) configLazy.getValue();
    }

    public final ContentDownloadManager getRealConfig() {
        return (ContentDownloadManager) realConfigLazy.getValue();
    }
}
