/*
 * Loads data for a local Uri through a ContentResolver as a Glide DataFetcher. loadData calls the
 * subclass's loadResource synchronously and reports either the data or a FileNotFoundException to
 * the callback. The data is kept so that cleanup can pass it to closeResource afterwards. Every
 * result is reported with a LOCAL data source.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.DataSource;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
   private T data;
   private final ContentResolver resolver;
   private final Uri uri;

   public LocalUriFetcher(ContentResolver resolver, Uri uri) {
      this.resolver = resolver;
      this.uri = uri;
   }

   @Override
   public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super T> callback) {
      try {
         this.data = this.loadResource(this.uri, this.resolver);
      } catch (FileNotFoundException e) {
         Log.isLoggable("LocalUriFetcher", 3);
         callback.onLoadFailed(e);
         return;
      }

      callback.onDataReady(this.data);
   }

   @Override
   public void cancel() {
   }

   protected abstract void closeResource(T data) throws IOException;

   @Override
   public void cleanup() {
      T data = this.data;
      // data stays null until a load succeeds. A failure from closeResource is ignored.
      if (data != null) {
         try {
            this.closeResource(data);
         } catch (IOException ignored) {
         }
      }

   }

   @Override
   @NonNull
   public DataSource getDataSource() {
      return DataSource.LOCAL;
   }

   protected abstract T loadResource(Uri uri, ContentResolver resolver) throws FileNotFoundException;
}
