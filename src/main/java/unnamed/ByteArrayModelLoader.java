/*
 * Glide model loader for byte[] models: each load is keyed by the array and uses a fetcher that
 * converts the bytes in one step through a DataDecoder. The two factories supply decoders that
 * give either an InputStream over the array or a ByteBuffer wrapping it. Conversion happens
 * synchronously inside loadData, so cancel and cleanup have nothing to undo, and the data is
 * reported as coming from a local source.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.Options;

public class ByteArrayModelLoader implements ModelLoader {
    public static class ByteArrayStreamFactory implements ModelLoaderFactory {
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory registry) {
            return new ByteArrayModelLoader(new DataDecoder() {
                @Override
                public Class getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream convert(byte[] bytes) {
                    // The stream reads straight from the given array.
                    return new ByteArrayInputStream(bytes);
                }
            });
        }
    }

    public static class ByteBufferFactory implements ModelLoaderFactory {
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoader build(MultiModelLoaderFactory registry) {
            return new ByteArrayModelLoader(new DataDecoder() {
                @Override
                public Class getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer convert(byte[] bytes) {
                    // wrap shares the array rather than copying it, so later changes to the bytes
                    // show through the buffer.
                    return ByteBuffer.wrap(bytes);
                }
            });
        }
    }

    private static class ByteArrayFetcher implements DataFetcher {
        private final byte[] bytes;
        private final DataDecoder decoder;

        ByteArrayFetcher(byte[] bytes, DataDecoder decoder) {
            this.bytes = bytes;
            this.decoder = decoder;
        }

        @Override
        public Class getDataClass() {
            return this.decoder.getDataClass();
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            // Converts and delivers on the calling thread; this fetcher only ever calls
            // onDataReady.
            callback.onDataReady(this.decoder.convert(this.bytes));
        }

        @Override
        public void cancel() {
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    /**
     * Turns the raw bytes into an instance of the class that getDataClass reports, which is also
     * the class the fetcher advertises to Glide.
     */
    public interface DataDecoder {
        Class getDataClass();

        Object convert(byte[] bytes);
    }

    private final DataDecoder converter;

    public ByteArrayModelLoader(DataDecoder converter) {
        this.converter = converter;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return this.buildLoadDataForBytes(((byte[])model), width, height, options);
    }

    @Override
    public boolean handles(Object model) {
        return this.handlesBytes(((byte[])model));
    }

    public ModelLoader.LoadData buildLoadDataForBytes(byte[] bytes, int width, int height, Options options) {
        return new ModelLoader.LoadData(new ObjectKey(bytes), new ByteArrayFetcher(bytes, this.converter));
    }

    public boolean handlesBytes(byte[] bytes) {
        // Accepts every array.
        return true;
    }
}
