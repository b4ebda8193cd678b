/*
 * Glide configuration: URLs load through OkHttp, and the memory cache and bitmap pool are each
 * sized for three screens. Disk caching uses up to 50 MB in the app's internal cache folder, and
 * decoding prefers ARGB_8888 in sRGB. Static helpers compute screen-based sizes on first call and
 * keep them in static fields for the rest of the process.
 */
package com.linecorp.sodacam.android.infra.config;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.InputStream;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import unnamed.DensityUtils;
import unnamed.DeviceUtils2;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ScreenInsets;

public class GlideModuleConfig extends AppGlideModule {
    private static int screenWidth;
    private static int previewHeight;
    private static int thumbnailSize;

    public static int getPreviewHeight(Context context) {
        // Zero marks a value not yet computed; once set it is never refreshed, so later screen
        // changes are not seen.
        if (previewHeight == 0) {
            previewHeight = getScreenWidth(context) * 4 / 3;
        }
        return previewHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            // Capped at 1440: a 1600-pixel-wide screen yields 1440, and getPreviewHeight then
            // gives 1440 * 4 / 3 = 1920.
            screenWidth = Math.min(new ScreenInsets(context).getWidth(), 1440);
        }
        return screenWidth;
    }

    public static int getThumbnailSize(Context context) {
        if (thumbnailSize == 0) {
            // A third of the shorter display side, capped at 160 dp: a 1080 side gives 360, and at
            // density 3 the cap is 480, so 360 is kept.
            thumbnailSize = DeviceUtils2.getMinDisplaySize(context) / 3;
            thumbnailSize = Math.min(thumbnailSize, DensityUtils.dpToPx(160.0f));
        }
        return thumbnailSize;
    }


    /**
     * 모듈 등록
     */
    @Override
    public void registerComponents(Context context,
                                   Glide glide,
                                   Registry registry) {
        // append registers the OkHttp loader after any loaders already present for the GlideUrl to
        // InputStream pair.
        registry.append(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    @Override
    public void applyOptions(Context context,
                             GlideBuilder glide) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(3f)
                .build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        LruResourceCache allocator = new LruResourceCache(memoryCacheSize);
        // Pool size comes from its own calculator, configured for three screens of bitmaps.
        int maxSize = new MemorySizeCalculator.Builder(context)
                .setBitmapPoolScreens(3f)
                .build().getBitmapPoolSize();
        LruBitmapPool glideBitmapPool = new LruBitmapPool(maxSize);
        glide.setMemoryCache(allocator);
        glide.setBitmapPool(glideBitmapPool);
        // 디스크 LRU 캐시
        int cacheSize = 1024 * 1024 * 50;
        // 1024 * 1024 * 50 is 52,428,800 bytes, kept under a folder named glide in the internal
        // cache directory.
        glide.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide", cacheSize));
        // 디코딩을 위한 ARGB_8888 사용을 기본값으로 설정
        RequestOptions options = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888);
        // sRGB 색공간 사용
        options.set(Downsampler.PREFERRED_COLOR_SPACE, PreferredColorSpace.SRGB);
        // 사용할 loader 옵션을 등록
        glide.setDefaultRequestOptions(options);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for module declarations.
        return false;
    }
}
