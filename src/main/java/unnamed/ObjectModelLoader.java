/*
 * Lets Glide load a model object that already is the data. The single shared loader, also returned
 * by the factory's build, pairs an ObjectKey cache key with a fetcher that hands the model itself
 * straight to the callback. The factory is a singleton whose teardown has nothing to release.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.Options;

public class ObjectModelLoader implements ModelLoader {
    private static final ObjectModelLoader INSTANCE = new ObjectModelLoader();

    public static ObjectModelLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options2) {
        // ObjectKey compares by the model's equals and hashCode, so equal models share one cache
        // key.
        return new ModelLoader.LoadData(new ObjectKey(model), new ObjectDataFetcher(model));
    }

    @Override
    public boolean handles(Object obj) {
        return true;
    }

    public static class ObjectLoaderFactory implements ModelLoaderFactory {
        private static final ObjectLoaderFactory FACTORY = new ObjectLoaderFactory();

        public static ObjectLoaderFactory getFactory() {
            return FACTORY;
        }

        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return ObjectModelLoader.getInstance();
        }
    }

    private static class ObjectDataFetcher implements DataFetcher {
        private final Object model;

        ObjectDataFetcher(Object obj) {
            this.model = obj;
        }

        @Override
        public Class getDataClass() {
            // The data class is the model's runtime class; a null model throws
            // NullPointerException here.
            return this.model.getClass();
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            // Delivery is synchronous on the calling thread and does no I/O, which is why cancel
            // and cleanup have nothing to do.
            callback.onDataReady(this.model);
        }

        @Override
        public void cancel() {
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
