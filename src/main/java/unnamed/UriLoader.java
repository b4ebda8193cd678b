/*
 * Glide model loader for http and https Uris. It turns each Uri into a GlideUrl and delegates to a
 * loader for GlideUrl models. Its Factory builds one backed by the registry's InputStream loader
 * for GlideUrl.
 */
package unnamed;

import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

public class UriLoader<Data> implements ModelLoader {
   private static final Set<String> SCHEMES;
   private final ModelLoader<GlideUrl, Data> urlLoader;

   static {
      // Schemes are matched exactly, so a Uri whose scheme is null or not written in lowercase is
      // not handled.
      SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
   }

   public UriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
      this.urlLoader = urlLoader;
   }

   @Override
   public ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options) {
      // The model is cast to Uri, so only Uri models may be passed.
      GlideUrl url = new GlideUrl(((Uri)model).toString());
      return this.urlLoader.buildLoadData(url, width, height, options);
   }

   @Override
   public boolean handles(@NonNull Object model) {
      return SCHEMES.contains(((Uri)model).getScheme());
   }

   public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
      @Override
      @NonNull
      public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
         return new UriLoader<>(factory.build(GlideUrl.class, InputStream.class));
      }

      @Override
      public void teardown() {
      }
   }
}
