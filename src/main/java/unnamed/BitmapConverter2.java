/*
 * Turns a Drawable into a Bitmap fitted to a requested dimension and scale. toBitmap first tries
 * to reuse a BitmapDrawable's own bitmap. It does so when that bitmap's config equals the resolved
 * config and its size needs no scaling, or when inexact sizes are allowed. Otherwise it draws the
 * mutated drawable onto a new bitmap. Sizes pass through SizeMath.computeDstSize, are unpacked
 * with PackedSize, and SizeMath.computeMultiplier gives the factor applied to the source size. The
 * singleton keeps no state between calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import coil3.size.Scale;

public final class BitmapConverter2 {
    public static final BitmapConverter2 instance = new BitmapConverter2();
    private BitmapConverter2() {}

    private final boolean hasMatchingConfig(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.getConfig() == BitmapSizes.resolveConfig(config);
    }

    /**
     * True only when the multiplier from the bitmap's size to the computed destination size is
     * exactly 1.0, so any up- or downscale forces a redraw; allowInexactSize skips the check
     * entirely.
     */
    private final boolean isSizeSufficient(boolean allowInexactSize, Bitmap bitmap,
                                           Dispatcher dimension, Scale scale) {
        if (allowInexactSize) {
            return true;
        }
        long point = SizeMath.computeDstSize(
                bitmap.getWidth(),
                bitmap.getHeight(),
                dimension,
                scale,
                Dispatcher.DEFAULT
        );
        int dstWidth = PackedSize.width(point);
        int dstHeight = PackedSize.height(point);
        return SizeMath.computeMultiplier(
                bitmap.getWidth(),
                bitmap.getHeight(),
                dstWidth, dstHeight, scale
        ) == 1.0;
    }

    public final Bitmap toBitmap(Drawable drawable, Bitmap.Config config,
                                 Dispatcher dimension,
                                 Scale scale,
                                 boolean allowInexactSize) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (this.hasMatchingConfig(bitmap, config) && isSizeSufficient(allowInexactSize, bitmap, dimension, scale)) {
                return bitmap;
            }
        }
        Drawable mutDrawable = drawable.mutate();
        int td = coil3.util.c.g(mutDrawable);
        // A result of zero or less falls back to 512 px on that axis, so a drawable reporting -1 x
        // -1 is drawn at 512 x 512 before scaling.
        int intrinsicWidth = (td <= 0 ? 512 : td);
        int td2 = coil3.util.c.b(mutDrawable);
        int intrinsicHeight = (td2 <= 0 ? 512 : td2);
        long mPoint =
                SizeMath.computeDstSize(intrinsicWidth, intrinsicHeight, dimension, scale, Dispatcher.DEFAULT);
        int mWidth = PackedSize.width(mPoint);
        int mHeight = PackedSize.height(mPoint);
        double srcToDstScale = SizeMath.computeMultiplier(intrinsicWidth, intrinsicHeight, mWidth, mHeight, scale);
        // The output size is the source size times the multiplier, rounded; e.g. 512 x 512 with a
        // multiplier of 0.5 gives a 256 x 256 bitmap.
        int v0 = AbstractBaseRequest.roundToInt(intrinsicWidth * srcToDstScale);
        int v1 = AbstractBaseRequest.roundToInt(intrinsicHeight * srcToDstScale);
        Bitmap createBitmap = Bitmap.createBitmap(v0, v1, BitmapSizes.resolveConfig(config));
        // The current bounds are saved because drawing needs bounds that match the new bitmap;
        // restoring them after draw leaves the drawable's bounds as they were for any other holder
        // of it.
        Rect bounds = mutDrawable.getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        mutDrawable.setBounds(0, 0, v0, v1);
        Canvas canvas = new Canvas(createBitmap);
        mutDrawable.draw(canvas);
        mutDrawable.setBounds(left, top, right, bottom);
        return createBitmap;
    }

}
