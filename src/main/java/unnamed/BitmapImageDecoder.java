/*
 * Glide decoder that turns an ImageDecoder.Source into a Bitmap with the platform ImageDecoder,
 * which applies the requested width, height and options through DefaultHeaderListener. The bitmap
 * is wrapped in a PooledBitmapResource tied to a NoOpBitmapPool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public final class BitmapImageDecoder implements ResourceDecoder {
    private final BitmapPool bitmapPool;

    public BitmapImageDecoder() {
        this.bitmapPool = new NoOpBitmapPool();
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return this.decodeSource(((ImageDecoder.Source)source), width, height, options);
    }

    @Override
    public boolean handles(Object source, Options options) {
        return this.handlesSource(((ImageDecoder.Source)source), options);
    }

    public Resource decodeSource(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        Bitmap bitmap = ImageDecoder.decodeBitmap(source, new DefaultHeaderListener(width, height, options));
        // The size reads do not change the result; they run only when verbose logging (level 2) is
        // on for this tag.
        if(Log.isLoggable("BitmapImageDecoder", 2)) {
            bitmap.getWidth();
            bitmap.getHeight();
        }
        return new PooledBitmapResource(bitmap, this.bitmapPool);
    }

    public boolean handlesSource(ImageDecoder.Source source, Options options) {
        // Accepts every source.
        return true;
    }
}
