/*
 * Collects the parts of an image-loading setup (pools, caches, executors, engine, request defaults
 * and log level) through chained setters. build then fills each part that is still null with a
 * default and constructs a Glide from them. The memory size calculator is created before the pools
 * and caches because their default sizes come from it. The Engine is created after them so it
 * receives the same memory cache, disk cache factory and executors that build passes on. Passing
 * null to the pool and cache setters brings back the default at build time.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.collection.ArrayMap;
import android.util.Log;

import java.util.Map;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

public final class GlideBuilder {
    /**
     * Nothing in this class adds entries; build hands this map to Glide as it stands.
     */
    private final Map<Class<?>, TranscodeFactory<?, ?>> registeredTranscoders;
    private RequestOptionsFactory defaultRequestOptionsFactory;
    private BitmapPool bitmapPool;
    private ArrayPool arrayPool;
    private MemoryCache memoryCache;
    private DiskCache.Factory diskCacheFactory;
    private GlideExecutor sourceExecutor;
    private GlideExecutor diskCacheExecutor;
    private Engine engine;
    @Nullable
    private RequestManagerHolder.Factory requestManagerFactory;
    private MemorySizeCalculator memorySizeCalculator;
    private ConnectivityMonitorFactory requestManagerRetrieverFactory;
    private int logLevel;
    /**
     * Defaults to false and has no setter in this class, so build passes false to any Engine it
     * creates.
     */
    private boolean memoryCacheEnabled;
    private GlideExecutor animationExecutor;

    public GlideBuilder() {
        super();

        this.registeredTranscoders = new ArrayMap<Class<?>, TranscodeFactory<?, ?>>();
        // Log.INFO is 4, inside the 2 to 6 range that setLogLevel accepts.
        this.logLevel = Log.INFO;
        this.defaultRequestOptionsFactory = new RequestOptionsFactory();
    }

    @NonNull
    public GlideBuilder setBitmapPool(@Nullable final BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;

        return this;
    }

    @NonNull
    public GlideBuilder setLogLevel(final int logLevel) {
        // Accepts only 2 to 6, Log.VERBOSE through Log.ERROR; Log.ASSERT (7), for example, is
        // rejected with IllegalArgumentException and the earlier level is kept.
        if (logLevel < 2 || logLevel > 6) {
            throw new IllegalArgumentException("Log level must be one of Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, or Log.ERROR");
        }

        this.logLevel = logLevel;

        return this;
    }

    /**
     * Each default is stored back into its field, so a second build reuses the same executors,
     * pools and caches instead of creating new ones.
     */
    @NonNull
    Glide build(@NonNull final Context context) {
        if (this.sourceExecutor == null) {
            this.sourceExecutor = GlideExecutor.newSourceExecutor();
        }

        if (this.animationExecutor == null) {
            this.animationExecutor = GlideExecutor.newAnimationExecutor();
        }

        if (this.diskCacheExecutor == null) {
            this.diskCacheExecutor = GlideExecutor.newDiskCacheExecutor();
        }

        // Must come before the bitmap pool, array pool and memory cache below, which read their
        // sizes from it.
        if (this.memorySizeCalculator == null) {
            this.memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }

        if (this.requestManagerRetrieverFactory == null) {
            this.requestManagerRetrieverFactory = new DefaultConnectivityMonitorFactory();
        }

        if (this.bitmapPool == null) {
            final int size = this.memorySizeCalculator.getBitmapPoolSize();

            // A size of 0 or less gets a BitmapPoolAdapter instead of a sized LruBitmapPool; a
            // calculator reporting 0 bytes, for example, yields the adapter.
            if (size > 0) {
                this.bitmapPool = new LruBitmapPool(size);
            } else {
                this.bitmapPool = new BitmapPoolAdapter();
            }
        }

        if (this.arrayPool == null) {
            this.arrayPool = new LruArrayPool(this.memorySizeCalculator.getArrayPoolSize());
        }

        if (this.memoryCache == null) {
            this.memoryCache = new LruMemoryCache(this.memorySizeCalculator.getMemoryCacheSize());
        }

        if (this.diskCacheFactory == null) {
            this.diskCacheFactory = new InternalCacheFactory(context);
        }

        // Built after the cache defaults so the engine shares the same memory cache and disk cache
        // factory passed to Glide.
        if (this.engine == null) {
            // Only the unlimited executor is created fresh here without being kept in a field.
            this.engine = new Engine(this.memoryCache, this.diskCacheFactory, this.diskCacheExecutor, this.sourceExecutor, GlideExecutor.newUnlimitedExecutor(), this.animationExecutor, this.memoryCacheEnabled);
        }

        // A new holder is made on every build, and requestManagerFactory may still be null at this
        // point.
        final RequestManagerHolder requestManagerHolder = new RequestManagerHolder(this.requestManagerFactory);
        return new Glide(context, this.engine, this.memoryCache, this.bitmapPool, this.arrayPool, requestManagerHolder, this.requestManagerRetrieverFactory, this.logLevel, this.defaultRequestOptionsFactory.lock(), this.registeredTranscoders);
    }

    @NonNull
    public GlideBuilder setMemoryCache(@Nullable final MemoryCache memoryCache) {
        this.memoryCache = memoryCache;

        return this;
    }

    @NonNull
    public GlideBuilder setDiskCacheFactory(@Nullable final DiskCache.Factory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;

        return this;
    }

    /**
     * Unlike the pool and cache setters, a null here gets no default: build calls lock() on this
     * field, so null throws NullPointerException at build time.
     */
    @NonNull
    public GlideBuilder setDefaultRequestOptions(@Nullable final RequestOptionsFactory defaultRequestOptionsFactory) {
        this.defaultRequestOptionsFactory = defaultRequestOptionsFactory;

        return this;
    }

    void setRequestManagerFactory(@Nullable final RequestManagerHolder.Factory factory) {
        this.requestManagerFactory = factory;
    }
}
