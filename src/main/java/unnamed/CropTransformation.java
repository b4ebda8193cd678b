/*
 * Scales a bitmap so it covers a fixed target size and crops the overflow, anchoring it at the
 * top, centre or bottom, as a Glide transformation. The target size and crop type fixed at
 * construction drive the drawing, equality, hashCode and the disk cache key alike. Because the
 * scale is the larger of the two axis ratios, the image always fills the target and overflows on
 * at most one axis.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {
    private int width;
    private int height;
    private CropTransformation.CropType cropType = CropTransformation.CropType.CENTER;

    public CropTransformation(int width, int height, CropTransformation.CropType cropType) {
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A size of 0 means the source size is used, for this call only; the fields keep the
        // configured size, so equals, hashCode and the cache key do not change.
        int width = this.width == 0 ? toTransform.getWidth() : this.width;
        int height = this.height == 0 ? toTransform.getHeight() : this.height;
        // Bitmaps with no config fall back to ARGB_8888, so the pooled output always has a
        // concrete config.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The output comes from Glide's pool and may be a reused bitmap; drawing covers the whole
        // canvas, so no stale pixels remain.
        Bitmap bitmap = pool.get(width, height, config);
        bitmap.setHasAlpha(true);
        // Example: a 100x100 target from a 200x100 source gives max(0.5, 1.0) = 1.0, so the drawn
        // image is 200x100 and left = (100 - 200) / 2 = -50, clipping 50 px on each side.
        float scale = Math.max((float)width / (float)toTransform.getWidth(), (float)height / (float)toTransform.getHeight());
        float scaledWidth = scale * (float)toTransform.getWidth();
        float scaledHeight = scale * (float)toTransform.getHeight();
        float left = ((float)width - scaledWidth) / 2.0F;
        float top = 0.0F;
        // Only the vertical anchor depends on the crop type; horizontal overflow is always
        // centred. For a 100x300 source in a 100x100 target the overflow is -200, so TOP gives
        // about -33.3, CENTER -100 and BOTTOM -200.
        switch(this.cropType) {
            case TOP:
                // TOP keeps a sixth of the overflow above the image instead of none.
                top = ((float)height - scaledHeight) / 6.0F;
                break;
            case CENTER:
                top = ((float)height - scaledHeight) / 2.0F;
                break;
            case BOTTOM:
                top = (float)height - scaledHeight;
        }

        RectF rect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(bitmap);
        // A null source rect draws the whole source into the scaled rect; parts outside the canvas
        // are clipped.
        canvas.drawBitmap(toTransform, null, rect, null);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CropTransformation) {
            CropTransformation other = (CropTransformation)o;
            return other.width == this.width && other.height == this.height && other.cropType == this.cropType;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes a fixed string's hash with weighted width, height and crop type ordinal, so
        // instances equal under equals always share a hash.
        return "jp.wasabeef.glide.transformations.CropTransformation.1".hashCode() + this.width * 100000 + this.height * 1000 + this.cropType.ordinal() * 10;
    }

    @Override
    public String toString() {
       return SodaUtils.appendObjectAndText(SodaUtils.newBuilder("CropTransformation(").append("width=").append(this.width).append(", height=").append(this.height).append(", cropType="),cropType,")");
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key covers every field that changes the output; any new field that affects drawing
        // must be added here and to equals.
        messageDigest.update((SodaUtils.newBuilder("jp.wasabeef.glide.transformations.CropTransformation.1").append(this.width).append("x").append(this.height).append(this.cropType).toString()).getBytes(CHARSET));
    }

    /**
     * hashCode uses the ordinal and the cache key the name, so reordering or renaming constants
     * changes them.
     */
    public enum CropType {
        TOP,
        CENTER,
        BOTTOM
    }
}
