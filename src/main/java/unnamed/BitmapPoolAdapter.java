/*
 * Lets a GIF decoder from Glide get its frame bitmaps and work buffers from shared pools. Bitmaps
 * always come from and return to the bitmap pool. Byte and int arrays use the array pool when one
 * was given. Without one, arrays are newly allocated and released arrays are simply dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

public final class BitmapPoolAdapter implements GifDecoder.BitmapProvider {

    private final BitmapPool bitmapPool;
    @Nullable
    private final ArrayPool arrayPool;

    public BitmapPoolAdapter(BitmapPool bitmapPool, @Nullable ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public void release(@NonNull Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    @NonNull
    public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
        return bitmapPool.get(width, height, config);
    }

    @NonNull
    @Override
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null) {
            return new byte[size];
        }

        // The pool is cast to LruArrayPool, so an array pool of any other implementation throws
        // ClassCastException on the first array request or release.
        return ((LruArrayPool)arrayPool).get(size, byte[].class);
    }

    @Override
    public void release(@NonNull byte[] buffered) {
        if (arrayPool == null) {
            // With no pool there is nowhere to return the buffer, so it is left for the garbage
            // collector.
            return;
        }

        ((LruArrayPool)arrayPool).put(buffered);
    }

    @NonNull
    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        }

        return ((LruArrayPool)arrayPool).get(size, int[].class);
    }

    @Override
    public void release(@NonNull int[] buffered) {
        if (arrayPool == null) {
            return;
        }

        ((LruArrayPool)arrayPool).put(buffered);
    }
}
