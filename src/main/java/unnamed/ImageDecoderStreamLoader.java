/*
 * Decodes an InputStream into a Resource: the stream is turned into a ByteBuffer, wrapped as an
 * ImageDecoder source and passed with the target size and options to its own BitmapImageDecoder.
 */
package unnamed;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/**
 * Decodes {@link InputStream}s using {@link ImageDecoder}.
 */
public final class ImageDecoderStreamLoader implements ResourceDecoder {
    private final BitmapImageDecoder decoder = new BitmapImageDecoder();

    @Override
    public Resource buildLoadData(Object model, int width, int height, Options options2) throws IOException {
        return decodeStream((InputStream) model, width, height, options2);
    }

    @Override
    public boolean handles(Object model, Options options2) {
        // The cast throws ClassCastException for any model that is not an InputStream, and
        // canDecodeStream accepts every stream without reading it.
        return canDecodeStream((InputStream) model, options2);
    }

    public Resource decodeStream(InputStream stream, int width, int height, Options options)
            throws IOException {
        ImageDecoder.Source mSource = ImageDecoder.createSource(StreamUtils3.toByteBuffer(stream));
        return decoder.decode(mSource, width, height, options);
    }

    public boolean canDecodeStream(InputStream stream, Options options) {
        return true;
    }
}
