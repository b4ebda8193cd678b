/*
 * Image fetcher that serves an in-memory Bitmap directly. The Factory casts the request data to
 * Bitmap and builds a fetcher. fetch wraps the bitmap in a BitmapDrawable using the request
 * context's resources, converts it with ImageConversions.asImage, and returns a FetchedImage
 * marked with the MEMORY data source.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import coil3.decode.DataSource;

import kotlin.coroutines.Continuation;

public final class BitmapFetchResult implements ImageFetcher {

    private final Bitmap bitmap;
    private final ImageRequestOptions2 options;

    public BitmapFetchResult(Bitmap bitmap, ImageRequestOptions2 options) {
        this.bitmap = bitmap;
        this.options = options;
    }

    @Override
    public Object fetch(Continuation continuation) {
        Bitmap legacyBitmap = this.bitmap;

        Resources legacyResources = options.getContext().getResources();

        CanvasDrawable canvasDrawable = ImageConversions.asImage(new BitmapDrawable(legacyResources, legacyBitmap));

        DataSource dataSource = DataSource.MEMORY;

        return new FetchedImage(canvasDrawable, false, dataSource);
    }

    public static final class Factory implements ImageFetcher.Factory {
        public Factory() {
        }

        @Override
        public ImageFetcher create(Object data, ImageRequestOptions2 options, coil3.ImageLoader imageLoader) {
            // Throws ClassCastException when data is not a Bitmap; imageLoader is ignored.
            return this.createFromBitmap((Bitmap) data, options, imageLoader);
        }

        public ImageFetcher createFromBitmap(Bitmap bitmap, ImageRequestOptions2 options, coil3.ImageLoader imageLoader) {
            return new BitmapFetchResult(bitmap, options);
        }
    }
}
