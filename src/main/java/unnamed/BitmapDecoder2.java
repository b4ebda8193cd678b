/*
 * Glide ResourceDecoder for BitmapSource inputs: decode and handles cast the untyped source and
 * forward it to the typed methods. Decoding ignores the requested width, height and options and
 * wraps the source's existing bitmap with BitmapResources.toResource and the held pool. Every
 * source is accepted.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public final class BitmapDecoder2 implements ResourceDecoder {

    private final BitmapPool bitmapPool;

    public BitmapDecoder2(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return decodeResource((BitmapSource) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, Options options) {
        return canHandleResource((BitmapSource) source, options);
    }

    public Resource decodeResource(BitmapSource source, int width, int height, Options options) {
        return BitmapResources.toResource(source.getBitmap(), this.bitmapPool);
    }

    public boolean canHandleResource(BitmapSource source, Options options) {
        return true;
    }
}
