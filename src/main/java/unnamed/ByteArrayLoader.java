/*
 * Lets Glide take raw byte arrays as a model type. A factory builds a loader around a converter
 * for its output type. The loader wraps each array in a fetcher keyed by the array, and the
 * fetcher hands the converted result straight to the callback. The converter decides both the data
 * produced and its reported class, so the two factories differ only in the converter they pass.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.signature.ObjectKey;

public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    private final ByteConverter<Data> converter;

    public ByteArrayLoader(ByteConverter<Data> converter) {
        this.converter = converter;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height,
                                        @NonNull Options options) {
        // ObjectKey equality follows the array's own equals, which for Java arrays is identity, so
        // two arrays with equal contents give different cache keys; width, height and options are
        // not used.
        return new LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, converter));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        return true; // Any byte array is accepted, including an empty one.
    }

    public static class ByteArrayStreamFactory implements ModelLoaderFactory<byte[], InputStream> {
        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new InputStreamConverter(this));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {
        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new ByteBufferConverter(this));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        private final byte[] model;
        private final ByteConverter<Data> converter;

        ByteArrayFetcher(byte[] model, ByteConverter<Data> converter) {
            this.model = model;
            this.converter = converter;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super Data> callback) {
            // Conversion runs synchronously inside loadData, so onDataReady is called before
            // loadData returns and cleanup and cancel have nothing left to release or stop.
            callback.onDataReady(converter.convert(model));
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return converter.getDataClass();
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // The bytes are already in memory, and LOCAL tells Glide the data did not come from a
            // remote source.
            return DataSource.LOCAL;
        }
    }

    /**
     * getDataClass must return the class of what convert yields, because the fetcher reports it to
     * Glide as its data class.
     */
    public interface ByteConverter<Data> {
        Data convert(byte[] model);

        Class<Data> getDataClass();
    }
}
