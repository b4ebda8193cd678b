/*
 * Configures the app's image loader. applyOptions sets a memory cache and a bitmap pool each sized
 * for three screens, a 50 MB internal disk cache named "glide", ARGB_8888 as the preferred decode
 * format, and debug logging in debug builds. registerComponents adds an OkHttp-backed loader for
 * URL requests. The static getters work out thumbnail and maximum image sizes from the screen once
 * and keep them in static fields, with 0 meaning not yet computed.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.InputStream;
import com.bumptech.glide.Registry;

public class GlideConfigModule extends AppGlideModule {

    private static int thumbnailSize = 0;
    private static int maxWidth = 0;
    private static int maxHeight = 0;

    public static int getThumbnailSize() {
        // One third of the screen's short side, capped at the pixel size of 160 dp; a result of 0
        // is recomputed on the next call.
        if (thumbnailSize == 0) {
            thumbnailSize = DeviceUtils.getScreenShortSide() / 3;
            thumbnailSize = Math.min(thumbnailSize, DimenUtils.dpToPx(160.0F));
        }

        return thumbnailSize;
    }

    public static int getMaxHeight() {
        if (maxHeight == 0) {
            // Uses a 4:3 ratio with integer division: a width of 1440 gives 1920, and 1080 gives
            // 1440.
            maxHeight = getMaxWidth() * 4 / 3;
        }
        return maxHeight;
    }

    public static int getMaxWidth() {
        if (maxWidth == 0) { //max 1440
            // A 1080 px wide screen gives 1080, and a 1600 px wide one is capped at 1440.
            maxWidth = Math.min(ScreenUtils.getScreenWidth(), 1440);
        }

        return maxWidth;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Two calculators are built because each is configured only for the screen count it
        // serves: the memory cache uses the first and the bitmap pool the second.
        MemorySizeCalculator.Builder memorySizeCalculatorBuilder = new MemorySizeCalculator.Builder(context);
        memorySizeCalculatorBuilder.setMemoryCacheScreens(3.0f);
        MemorySizeCalculator memorySizeCalculator = memorySizeCalculatorBuilder.build();
        builder.setMemoryCache(new LruResourceCache(memorySizeCalculator.getMemoryCacheSize()));

        MemorySizeCalculator.Builder bitmapSizeCalculatorBuilder = new MemorySizeCalculator.Builder(context);
        bitmapSizeCalculatorBuilder.setBitmapPoolScreens(3.0f);
        MemorySizeCalculator bitmapSizeCalculator = bitmapSizeCalculatorBuilder.build();
        builder.setBitmapPool(new LruBitmapPool(bitmapSizeCalculator.getBitmapPoolSize()));

        // 52428800 bytes is 50 × 1024 × 1024.
        DiskCache.Factory diskCacheFactory = new InternalCacheDiskCacheFactory(context, "glide", 52428800L /* 50MB */);
        builder.setDiskCache(diskCacheFactory);

        DecodeFormat decodeFormat = DecodeFormat.PREFER_ARGB_8888;
        builder.setDefaultRequestOptions(RequestOptions.formatOf(decodeFormat));

        if (DebugSettings.isDebug()) {
            builder.setLogLevel(Log.DEBUG);
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide imageEngine, @NonNull Registry registry) {
        // append adds this loader after any loaders already registered for GlideUrl to
        // InputStream, rather than replacing them.
        registry.append(GlideUrl.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading modules declared in the manifest, so
        // configuration comes from this annotated module.
        return false;
    }

}
