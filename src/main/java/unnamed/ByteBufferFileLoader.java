/*
 * Glide model loader that accepts any File and yields load data keyed by an ObjectKey of that
 * file. The nested fetcher reads the whole file into a ByteBuffer through StreamUtils3.fromFile
 * and reports the buffer, or the IOException, to the Glide callback. It marks the data as LOCAL.
 * The factory keeps no state and builds a fresh loader on each call.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.data.DataFetcher;

public class ByteBufferFileLoader implements ModelLoader {

    private static final class FileDataFetcher implements DataFetcher {
        private final File file;

        /**
         * There is nothing to release, and the load runs to completion inside loadData, so cleanup
         * and cancel have no work.
         */
        @Override // unnamed.DataFetcher
        public void cleanup() {
        }

        @Override // unnamed.DataFetcher
        public void cancel() {
        }

        @Override // unnamed.DataFetcher
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override // unnamed.DataFetcher
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        FileDataFetcher(File file) {
            this.file = file;
        }

        @Override // unnamed.DataFetcher
        public void loadData(Priority priority, DataFetcher.DataCallback callback) {
            try {
                // Runs synchronously on the calling thread. Only an IOException is routed to
                // onLoadFailed; other exceptions propagate to the caller.
                callback.onDataReady(StreamUtils3.fromFile(this.file));
            } catch (IOException e) {
                Log.isLoggable("ByteBufferFileLoader", 3);
                callback.onLoadFailed(e);
            }
        }
    }

    @Override // unnamed.ModelLoader
    public boolean handles(Object model) {
        // The model is cast unchecked, so a non-File model throws ClassCastException here and in
        // buildLoadData.
        return handles((File) model);
    }

    @Override // unnamed.ModelLoader
    public ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadData((File) model, width, height, options);
    }

    public boolean handles(File file) {
        // Every file is accepted, including one that does not exist. Such failures surface only
        // when loadData reads the file.
        return true;
    }

    public ModelLoader.LoadData buildLoadData(File file, int width, int height, Options options) {
        return new ModelLoader.LoadData(new ObjectKey(file), new FileDataFetcher(file));
    }

    public static class Factory implements ModelLoaderFactory {
        @Override // unnamed.ModelLoaderFactory
        public void teardown() {
        }

        @Override // unnamed.ModelLoaderFactory
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new ByteBufferFileLoader();
        }
    }
}
