/*
 * A Glide model loader that opens a File as either an InputStream or a read-only
 * ParcelFileDescriptor. Each of the two factories supplies a FileOpener and builds FileModelLoader
 * instances around it. buildLoadData pairs an ObjectKey for the file with a FileFetcher. The
 * fetcher opens the file in loadData, passes the result to Glide's callback, and closes it in
 * cleanup.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.Options;

public class FileModelLoader implements ModelLoader {

	private final FileOpener fileOpener;

	public FileModelLoader(FileOpener fileOpener) {
		this.fileOpener = fileOpener;
	}

	public LoadData buildLoadData(File model, int width, int height, Options options) {
		return new LoadData(new ObjectKey(model), new FileFetcher(model, fileOpener));
	}

	public boolean handlesFile(File model) {
		// Every File is accepted; whether it exists is found out only when loadData opens it.
		return true;
	}

	public static class StreamFactory extends ModelFactory {

		public StreamFactory() {
			super(
				new FileOpener() {
					@Override
					public Class getDataClass() {
						return InputStream.class;
					}

					@Override
					public void close(Object data) throws IOException {
						closeStream((InputStream) data);
					}

					public void closeStream(InputStream stream) throws IOException {
						stream.close();
					}

					@Override
					public InputStream open(File file) throws FileNotFoundException {
						// A missing file throws FileNotFoundException, which loadData reports
						// through onLoadFailed.
						return new FileInputStream(file);
					}
				});
		}
	}

	public static class ParcelFileDescriptorFactory extends ModelFactory {

		public ParcelFileDescriptorFactory() {
			super(
				new FileOpener() {
					@Override
					public Class getDataClass() {
						return ParcelFileDescriptor.class;
					}

					@Override
					public void close(Object data) throws IOException {
						closeDescriptor((ParcelFileDescriptor) data);
					}

					public void closeDescriptor(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
						parcelFileDescriptor.close();
					}

					@Override
					public ParcelFileDescriptor open(File file) throws FileNotFoundException {
						// The descriptor is opened in read-only mode.
						return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
					}
				});
		}
	}

	public static abstract class ModelFactory implements ModelLoaderFactory {
		private final FileOpener fileOpener;

		public ModelFactory(FileOpener fileOpener) {
			this.fileOpener = fileOpener;
		}

		@Override
		public final ModelLoader build(MultiModelLoaderFactory multiFactory) {
			// multiFactory is ignored. Each call returns a new loader that shares this factory's
			// opener.
			return new FileModelLoader(fileOpener);
		}

		@Override
		public final void teardown() {
		}
	}

	public static interface FileOpener {
		void close(Object r) throws IOException;

		Class getDataClass();

		Object open(File file) throws FileNotFoundException;
	}

	private static final class FileFetcher implements DataFetcher {
		/**
		 * Set by loadData and closed by cleanup. It stays null if opening fails, so cleanup then
		 * does nothing.
		 */
		private Object data;
		private final File file;
		private final FileOpener opener;

		FileFetcher(File file, FileOpener opener) {
			this.file = file;
			this.opener = opener;
		}

		@Override
		public void cleanup() {
			Object obj = data;
			if (obj != null) {
				try {
					// IOExceptions thrown while closing are swallowed, so cleanup does not fail.
					opener.close(obj);
				} catch (IOException e) {
				}
			}
		}

		@Override
		public void cancel() {
		}

		@Override
		public Class getDataClass() {
			return opener.getDataClass();
		}

		@Override
		public DataSource getDataSource() {
			return DataSource.LOCAL;
		}

		@Override
		public void loadData(Priority priority, DataCallback callback) {
			try {
				// The open result is stored before the callback so that cleanup can close it
				// later. Only FileNotFoundException is caught, and other exceptions propagate.
				data = opener.open(file);
				callback.onDataReady(data);
			} catch (FileNotFoundException e) {
				Log.isLoggable("FileLoader", 3);
				callback.onLoadFailed(e);
			}
		}
	}

	@Override
	public ModelLoader.LoadData getLoadData(Object obj, int i, int i2, Options m) {
		// The untyped model is cast to File; any other model type throws ClassCastException.
		return buildLoadData((File) obj, i, i2, m);
	}

	@Override
	public boolean handles(Object obj) {
		return handlesFile((File) obj);
	}
}
