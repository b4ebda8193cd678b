/*
 * Contract for loaders that report whether they handle a model and, for a given size and options,
 * build LoadData pairing a cache key with a data fetcher; a null result means no load data is
 * built.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;

public interface ModelLoader<Model, Data>
{
    @Nullable
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

    boolean handles(@NonNull Model model);

    public static class LoadData<Data>
    {
        public final CacheKey sourceKey;
        public final List<CacheKey> alternateKeys;
        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull final CacheKey sourceKey, @NonNull final DataFetcher<Data> fetcher) {
            // This constructor always sets the alternate keys to an empty list; it takes no other
            // keys.
            final List<CacheKey> alternateKeys = Collections.emptyList();
            // Each stored value is null-checked and a NullPointerException with this message is
            // thrown on null.
            Objects.requireNonNull(sourceKey, "Argument must not be null");
            this.sourceKey = sourceKey;
            Objects.requireNonNull(alternateKeys, "Argument must not be null");
            this.alternateKeys = alternateKeys;
            Objects.requireNonNull(fetcher, "Argument must not be null");
            this.fetcher = fetcher;
        }
    }
}
