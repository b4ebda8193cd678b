/*
 * Adapts a decoder that yields Bitmap resources into one that yields BitmapDrawable resources.
 * handles() defers entirely to the wrapped decoder. decode() runs the wrapped decode with the same
 * source, size and options, then wraps the result together with the Resources given at
 * construction.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import java.io.IOException;
import com.bumptech.glide.load.Options;

/**
 * An {@link ImageDecoder} that wraps a {@link ImageDecoder} that decodes
 * {@link Bitmap}s and converts them to {@link BitmapDrawable}s.
 *
 * @param <DataType> The type of data to be decoded.
 */
public class BitmapDrawableDecoder<DataType> implements ImageDecoder<DataType, BitmapDrawable> {
    private final Resources resources;
    private final ImageDecoder<DataType, Bitmap> bitmapDecoder;

    public BitmapDrawableDecoder(@NonNull Resources resources,
                                 @NonNull ImageDecoder<DataType, Bitmap> bitmapDecoder) {
        // Both dependencies are checked here, so a null fails at construction rather than later in
        // the middle of a decode.
        Preconditions.checkNotNull(resources, "Argument must not be null");
        this.resources = resources;
        Preconditions.checkNotNull(bitmapDecoder, "Argument must not be null");
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    public boolean handles(@NonNull DataType source, @NonNull Options options) throws IOException {
        return bitmapDecoder.handles(source, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(@NonNull DataType source, int width, int height,
                                           @NonNull Options options)
            throws IOException {
        final Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height, options);
        // The stored Resources go along with the decoded bitmap resource so the drawable can be
        // built from them.
        return BitmapDrawableResource.wrap(resources, bitmapResource);
    }
}
