/*
 * Drives a disk-cache lookup for transformed resources. Each startNext call walks pairs of cache
 * key and resource class and builds a DataCacheKey for each. It stops at the first cached file
 * whose model loaders yield a fetcher with a load path. Indexes live in fields, so a later call
 * resumes after the last pair tried. The fetcher reports back through onDataReady or onLoadFailed,
 * which forward the current key and cache key to the callback.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;

/**
 * Looks up transformed resources in the disk cache and starts loading the first cached file that a
 * model loader can handle.
 */
class ResourceCacheLoader implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {
  private final FetcherReadyCallback callback;
  private final DecodeHelper<?> helper;

  private List<ModelLoader<File, ?>> modelLoaders;
  private int modelLoaderIndex;
  private File cacheFile;

  /**
   * Starts at -1, so the first increment selects class 0.
   */
  private int resourceClassIndex = -1;

  private CacheKey currentKey;
  /**
   * Index into the key list; it advances only after every resource class for the current key has
   * been tried.
   */
  private int keyIndex;

  private DataCacheKey sourceKey;

  /**
   * Volatile so that cancel on another thread sees the latest load data; cancel copies it to a
   * local before the null check.
   */
  private volatile ModelLoader.LoadData<?> currentLoadData;

  ResourceCacheLoader(DecodeHelper<?> helper, FetcherReadyCallback callback) {
    this.helper = helper;
    this.callback = callback;
  }

  @Override
  public boolean startNext() {
    List<CacheKey> sourceIds = helper.getCacheKeys();

    if (sourceIds.isEmpty()) {
      return false;
    }

    List<Class<?>> resourceClasses = helper.getRegisteredResourceClasses();
    if (resourceClasses.isEmpty()) {
      // With no resource classes and a File model there is nothing to look up.
      if (File.class.equals(helper.getModelClass())) {
        return false;
      }
    }

    while (true) {
      // Walk every key / resource class pair until a cached file with model loaders is found.
      while (modelLoaders == null || !hasNextModelLoader()) {
        // Example with 2 keys and 3 classes: pairs are tried as (0,0), (0,1), (0,2), then (1,0)
        // and so on, and past (1,2) the method returns false.
        resourceClassIndex++;
        if (resourceClassIndex >= resourceClasses.size()) {
          keyIndex++;
          // An empty class list also ends the walk here on the first step, because the class index
          // 0 already fails the bound.
          if (keyIndex >= sourceIds.size() || resourceClasses.isEmpty()) {
            return false;
          }
          resourceClassIndex = 0;
        }

        CacheKey sourceId = sourceIds.get(keyIndex);
        Class<?> resourceClass = resourceClasses.get(resourceClassIndex);

        ResourceTransformation<?> transformation = helper.getTransformation(resourceClass);

        // The key includes size, transformation, class and options, so a cached file matches only
        // that exact combination.
        sourceKey =
            new DataCacheKey(
                		helper.getArrayPool(),
                		sourceId,
                		helper.getSignature(),
                		helper.getWidth(),
                		helper.getHeight(),
                		transformation,
                		resourceClass,
                		helper.getOptions());

        cacheFile = helper.getDiskCache().get(sourceKey);

        // A miss leaves modelLoaders as it was, so the loop keeps advancing to the next pair.
        if (cacheFile != null) {
          this.currentKey = sourceId;
          modelLoaders = helper.getModelLoaders(cacheFile);
          modelLoaderIndex = 0;
        }
      }

      currentLoadData = null;
      boolean started = false;
      while (!started && hasNextModelLoader()) {
        ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
        currentLoadData =
            modelLoader.buildLoadData(
                cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
        // A loader is used only if it builds load data and the helper has a decode path for its
        // data source; otherwise the next loader is tried.
        if (currentLoadData != null && helper.hasLoadPath(currentLoadData.fetcher.getDataSource())) {
          started = true;
          currentLoadData.fetcher.loadData(helper.getPriority(), this);
        }
      }
      // False here means no loader for this file started; the pair indexes are kept for the next
      // call.
      return started;
    }
  }

  @Override
  public void onLoadFailed(@NonNull Exception e) {
    callback.onDataFetcherFailed(
        sourceKey, e, currentLoadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
  }

  private boolean hasNextModelLoader() {
    return modelLoaderIndex < modelLoaders.size();
  }

  @Override
  public void cancel() {
    ModelLoader.LoadData<?> local = currentLoadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onDataReady(Object data) {
    callback.onDataFetcherReady(currentKey, data, currentLoadData.fetcher,
        DataSource.RESOURCE_DISK_CACHE, sourceKey);
  }
}
