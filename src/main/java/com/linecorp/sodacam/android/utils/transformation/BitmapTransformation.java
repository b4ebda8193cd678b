package com.linecorp.sodacam.android.utils.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

/**
 * A resource transformation for transforming {@link Bitmap}s.
 */
abstract class BitmapTransformation implements Transformation<Bitmap> {

    /**
     * Checks the requested size and resolves the original-size marker. It then delegates to
     * transformBitmap and wraps the result for the bitmap pool.
     */
    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on w`idth: " + outWidth + " or height: "
                    + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL and means keep the source's dimension.
        int targetWidth = outWidth == Integer.MIN_VALUE ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == Integer.MIN_VALUE ? toTransform.getHeight() : outHeight;
        // The application context is passed, not the caller's context.
        Bitmap transformed = transformBitmap(context.getApplicationContext(), bitmapPool, toTransform, targetWidth, targetHeight);

        final Resource<Bitmap> result;
        // If the subclass returned the input bitmap itself, the original resource is returned
        // instead of wrapping the same bitmap a second time.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            result = BitmapResource.obtain(transformed, bitmapPool);
        }

        return result;
    }

    /**
     * Returns a {@link Bitmap} containing the transformed data from {@code toTransform}.
     *
     * @param toTransform The {@link Bitmap} to transform.
     * @param outWidth    The target width of the resulting bitmap.
     * @param outHeight   The target height of the resulting bitmap.
     * @return A {@link Bitmap} containing the transformed data.
     */
    protected abstract Bitmap transformBitmap(
            Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

}
