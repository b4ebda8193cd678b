/*
 * Reads the EXIF orientation of an encoded image and turns a decoded bitmap to match it.
 * getExifOrientation asks an ExifReadPolicy whether the MIME type and source are worth inspecting.
 * If so, it parses the EXIF data from a peeked copy of the stream, so the caller's source is still
 * unread for decoding. applyExifOrientation then builds one matrix that first mirrors and then
 * rotates the image. It draws the input into a new bitmap of the right size and recycles the
 * input.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;
import okio.BufferedSource;

public final class ExifTransformer {
    public static final ExifTransformer INSTANCE = new ExifTransformer();
    /**
     * Anti-aliasing and bitmap filtering smooth the pixels resampled by rotation.
     */
    private static final Paint DEFAULT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private ExifTransformer() {
    }

    public final ExifOrientation getExifOrientation(
            String mimeType,
            BufferedSource source,
            ExifReadPolicy extras) {
        try {
            // When the policy declines, no bytes are read and NONE is returned.
            if (extras.supports(mimeType, source)) {
                // source.peek() reads ahead without consuming the source, so the same bytes can
                // still be decoded afterwards.
                ExifInterface exif = new ExifInterface(
                        new ExifInputStream(source.peek().e0())
                );
                return new ExifOrientation(exif.isFlipped(), exif.getRotationDegrees());
            }
            return ExifOrientation.NONE;
        } catch (Throwable thrown) {
            // Any failure, checked exceptions included, reaches the caller unchanged rather than
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final Bitmap applyExifOrientation(Bitmap bitmap, ExifOrientation orientation) {
        // An unflipped, unrotated image is returned as the same instance and is not recycled.
        if (!orientation.isFlipped() && !ExifOrientations.isRotated(orientation)) {
            return bitmap;
        }
        Matrix m = new Matrix();
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;

        if (orientation.isFlipped()) {
            // Mirrors horizontally about the centre. Mirroring comes before rotation because of
            // the postScale then postRotate order.
            m.postScale(-1, 1, cx, cy);
        }

        if (ExifOrientations.isRotated(orientation)) {
            m.postRotate(orientation.getRotationDegrees(), cx, cy);
        }

        RectF origin = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Rotating about the centre can move the image off the origin. For a 100x50 image turned
        // 90 degrees about (50,25), the mapped box is left 25, top -25, so the image is shifted by
        // (-25, 25).
        m.mapRect(origin);

        if (origin.left != 0 || origin.top != 0) {
            m.postTranslate(-origin.left, -origin.top);
        }


        Bitmap computed;

        // Quarter-turn rotations need a bitmap with width and height swapped. The 100x50 example
        // becomes 50x100.
        if (ExifOrientations.swapsDimensions(orientation)) {
            computed = Bitmap.createBitmap(
                    bitmap.getHeight(),
                    bitmap.getWidth(),
                    BitmapUtils.getSafeConfig(bitmap)
            );
        } else {
            computed = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    BitmapUtils.getSafeConfig(bitmap)
            );
        }

        Canvas canvas = new Canvas(computed);
        canvas.drawBitmap(bitmap, m, DEFAULT_PAINT);
        // The input bitmap is recycled here, so callers must use only the returned bitmap after
        // this call.
        bitmap.recycle();
        return computed;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
