/*
 * Crops a bitmap to cover a fixed target size, scaling it up or down uniformly so it fills the
 * target. It then places the overflow by crop type. A width or height of 0 takes that size from
 * the source bitmap. The result bitmap comes from Glide's pool and is drawn with a canvas.
 * Equality, hash and disk cache key are all built from width, height and cropType, so Glide treats
 * two instances with the same settings as the same transformation.
 */
package com.linecorp.sodacam.android.utils.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 정해진 비율로 이미지를 잘라냄.
 */
public class CropTransformation extends BitmapTransformation {
    private int width;
    private int height;

    public CropTransformation(final int width, final int height, final CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    /**
     * Field initializers run before the constructor body, so TOP is only a default that the
     * constructor always overwrites. A null cropType fails with NullPointerException in
     * calculateOffset's switch and in hashCode.
     */
    private CropType cropType = CropType.TOP;

    public enum CropType {
        TOP, CENTER, BOTTOM
    }

    @Override
    protected Bitmap transformBitmap(Context context, BitmapPool pool, Bitmap toTransform,
                                     int outWidth, int outHeight) {
        // A zero size is replaced by the source's size for this call only; the fields keep the
        // configured size, so equals, hashCode and the cache key do not change.
        final int width = (this.width == 0) ? toTransform.getWidth() : this.width;
        final int height = (this.height == 0) ? toTransform.getHeight() : this.height;
        final Bitmap.Config config =
                (toTransform.getConfig() != null) ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The pooled bitmap may be reused and hold old pixels; it is drawn over in full because
        // the scaled source always covers it.
        final Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(true);

        // Taking the larger ratio makes the source cover the target in both directions. For
        // example, a 200x100 source into 100x100 gives max(0.5, 1) = 1, a scaled size of 200x100,
        // and left = (100 - 200) / 2 = -50, so 50 px are cut from each side.
        final float scale =
                Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        final float scaledWidth = scale * toTransform.getWidth();
        final float scaledHeight = scale * toTransform.getHeight();
        final float left = (width - scaledWidth) / 2;
        // The offset helpers measure against the height field; shift the argument so the result
        // is measured against this call's height instead.
        final float top = calculateOffset(scaledHeight + this.height - height);
        final RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        final Canvas canvas = new Canvas(result);

        canvas.drawBitmap(toTransform, null, targetRect, null);

        return result;
    }

    /**
     * Gives the vertical position of the scaled image. It is 0 or negative when the scaled image
     * is taller than the target.
     */
    private float calculateOffset(final float scaledHeight) {
        switch (cropType) {
            case TOP:
                return yTop(scaledHeight);
            case BOTTOM:
                return yBottom(scaledHeight);
            case CENTER:
                return yCenter(scaledHeight);
            default:
                return 0;
        }
    }

    private float yCenter(final float scaledHeight) {
        return (height - scaledHeight) / 2;
    }

    private float yBottom(final float scaledHeight) {
        return height - scaledHeight;
    }

    private float yTop(final float scaledHeight) {
        // Only one sixth of the excess height is cut above, and the rest below. For example,
        // height 100 and scaled height 160 give (100 - 160) / 6 = -10, so 10 px are cut from the
        // top and 50 px from the bottom.
        return (height - scaledHeight) / 6;
    }

    /**
     * equals, hashCode and updateDigest must all depend on the same fields (width, height,
     * cropType) so cached results match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation other = (CropTransformation) o;
            return this.width == other.width
                    && this.height == other.height
                    && this.cropType == other.cropType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The weights 100000, 1000 and 10 mix the fields into one int; unequal settings can still
        // collide, which hashCode allows.
        return -1462327117 + width * 100000 + height * 1000 + cropType.ordinal() * 10;
    }

    @Override
    public String toString() {
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id joins a fixed prefix with width, height and crop type name. Changing any part of
        // it changes every disk cache key and leaves older cached results unmatched.
        String id = "jp.wasabeef.glide.transformations.CropTransformation.1" + width + "x" + height + cropType;
        messageDigest.update(id.getBytes(Key.CHARSET));
    }
}
