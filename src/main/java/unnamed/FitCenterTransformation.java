/*
 * Glide bitmap transformation that scales an image with TransformationUtils.fitCenter so it fits
 * inside the requested output width and height.
 */
package unnamed;

import android.graphics.Bitmap;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class FitCenterTransformation extends BitmapTransformation {
    private static final byte[] ID_BYTES;

    static {
        // The disk cache key is built only from these fixed bytes, so every instance shares one
        // cache identity.
        ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKey.CHARSET);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance equals every other instance, which matches the fixed hashCode and the
        // shared cache key. Glide can therefore treat any two instances as the same
        // transformation.
        if (o instanceof FitCenterTransformation) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }
}
