/*
 * Re-encodes a bitmap resource into compressed bytes using a fixed format and quality, returning
 * the encoded bytes as a new resource and recycling the input.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressTransformation implements ResourceTransformer {

    private final Bitmap.CompressFormat format;
    private final int quality;

    /**
     * Defaults to JPEG at quality 100, the top of Android's 0–100 scale.
     */
    public BitmapCompressTransformation() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapCompressTransformation(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public Resource transform(Resource input, Options loadOptions) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        ((Bitmap) input.get()).compress(format, quality, output);

        // Recycled only after compress has written the pixels to the stream.
        input.recycle();

        return new ByteArrayResource(output.toByteArray());
    }
}
