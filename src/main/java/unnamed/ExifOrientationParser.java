/*
 * A Glide image header parser that reads only the EXIF orientation, through the platform
 * ExifInterface, and never identifies the image type. Both orientation methods share one path: the
 * buffer variant turns its bytes into a stream and reuses the stream variant. It needs API level
 * O_MR1.
 */
package unnamed;

import android.media.ExifInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;

@RequiresApi(Build.VERSION_CODES.O_MR1)
public final class ExifOrientationParser implements com.bumptech.glide.load.ImageHeaderParser {

    @Override
    @NonNull
    public ImageType getType(@NonNull InputStream is) throws IOException {
        // No type detection happens here; both getType overloads return UNKNOWN whatever the
        // input.
        return ImageType.UNKNOWN;
    }

    @Override
    @NonNull
    public ImageType getType(@NonNull ByteBuffer buffer) throws IOException {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull InputStream is, @NonNull ArrayPool byteArrayPool)
            throws IOException {
        ExifInterface exifInterface;
        exifInterface = new ExifInterface(is);
        // A missing orientation tag reads as ORIENTATION_NORMAL (1), so such an image returns 1,
        // not -1.
        int orientation = exifInterface.getAttributeInt(

                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // An undefined orientation is reported as unknown (-1).
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            return orientation;
        } else {
            return -1;
        }
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer buffer, @NonNull ArrayPool byteArrayPool)
            throws IOException {
        // The buffer's bytes are read as a stream, the same way as above.
        return getOrientation(com.bumptech.glide.util.ByteBufferUtil.toStream(buffer), byteArrayPool);
    }
}
