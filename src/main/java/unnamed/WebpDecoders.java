/*
 * Glide ResourceDecoders for animated WebP built on Android ImageDecoder, which requires API 28 or
 * later. Each factory method creates its own WebpDecoders, holding header parsers and a byte pool,
 * and wraps it in either a stream or a ByteBuffer decoder. handles reads the header through
 * ImageHeaderParserUtils and accepts only ANIMATED_WEBP. decode builds an ImageDecoder.Source and
 * decodes a drawable sized by the requested width, height and options. The result must be an
 * AnimatedImageDrawable, which is wrapped as a Glide Resource.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Util;

public final class WebpDecoders {
    private final ArrayPool bytePool;
    /**
     * Header parsers that ImageHeaderParserUtils consults to identify the image type.
     */
    private final List decoders;

    private static final class AnimatedDrawableResource implements Resource {
        private final AnimatedImageDrawable drawable;

        @Override // com.bumptech.glide.load.engine.Resource
        public Class getResourceClass() {
            // Exposed as a plain Drawable resource class even though the wrapped drawable is
            // animated.
            return Drawable.class;
        }

        AnimatedDrawableResource(AnimatedImageDrawable animatedImageDrawable) {
            this.drawable = animatedImageDrawable;
        }

        @Override // com.bumptech.glide.load.engine.Resource
        public AnimatedImageDrawable get() {
            return this.drawable;
        }

        @Override // com.bumptech.glide.load.engine.Resource
        public int getSize() {
            // Estimated as width × height × 4 bytes for ARGB_8888, times 2. For example, 100 × 100
            // gives 80,000 bytes.
            return this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * Util.getBytesPerPixel(Bitmap.Config.ARGB_8888) * 2;
        }

        @Override // com.bumptech.glide.load.engine.Resource
        public void recycle() {
            // Recycling stops the animation and drops its callbacks. It does not return any bitmap
            // to a pool.
            this.drawable.stop();
            this.drawable.clearAnimationCallbacks();
        }
    }

    private static final class ByteBufferDecoder implements ResourceDecoder {
        private final WebpDecoders parent;

        ByteBufferDecoder(WebpDecoders webpDecoders) {
            this.parent = webpDecoders;
        }

        @Override // com.bumptech.glide.load.ResourceDecoder
        public boolean handles(Object obj, Options options) throws IOException {
            // The model is cast unchecked, so this decoder only works when Glide passes ByteBuffer
            // data.
            return checkBuffer((ByteBuffer) obj, options);
        }

        @Override // com.bumptech.glide.load.ResourceDecoder
        public Resource decode(Object obj, int width, int height, Options options) throws IOException {
            return decodeBuffer((ByteBuffer) obj, width, height, options);
        }

        public Resource decodeBuffer(ByteBuffer byteBuffer, int width, int height, Options options) throws IOException {
            ImageDecoder.Source createSource = ImageDecoder.createSource(byteBuffer);
            return this.parent.decodeSource(createSource, width, height, options);
        }

        public boolean checkBuffer(ByteBuffer byteBuffer, Options options) throws IOException {
            return this.parent.isAnimatedBuffer(byteBuffer);
        }
    }

    private static final class StreamDecoder implements ResourceDecoder {
        private final WebpDecoders parent;

        StreamDecoder(WebpDecoders webpDecoders) {
            this.parent = webpDecoders;
        }

        @Override // com.bumptech.glide.load.ResourceDecoder
        public boolean handles(Object model, Options options) throws IOException {
            return checkStream((InputStream) model, options);
        }

        @Override // com.bumptech.glide.load.ResourceDecoder
        public Resource decode(Object model, int width, int height, Options options) throws IOException {
            return decodeStream((InputStream) model, width, height, options);
        }

        public Resource decodeStream(InputStream inputStream, int width, int height, Options options) throws IOException {
            // The stream is turned into a buffer by ByteBufferUtil.fromStream before the source is
            // built.
            ImageDecoder.Source createSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(inputStream));
            return this.parent.decodeSource(createSource, width, height, options);
        }

        public boolean checkStream(InputStream inputStream, Options options) throws IOException {
            return this.parent.isAnimatedStream(inputStream);
        }
    }

    /**
     * Private, so instances come only from the two factory methods.
     */
    private WebpDecoders(List list, ArrayPool arrayPool) {
        this.decoders = list;
        this.bytePool = arrayPool;
    }

    private boolean isAnimatedWebp(ImageHeaderParser.ImageType type) {
        // Static WebP and every other type are rejected, leaving them to other decoders.
        return type == ImageHeaderParser.ImageType.ANIMATED_WEBP;
    }

    boolean isAnimatedBuffer(ByteBuffer byteBuffer) throws IOException {
        return isAnimatedWebp(ImageHeaderParserUtils.getType(this.decoders, byteBuffer));
    }

    boolean isAnimatedStream(InputStream inputStream) throws IOException {
        return isAnimatedWebp(ImageHeaderParserUtils.getType(this.decoders, inputStream, this.bytePool));
    }

    public static ResourceDecoder asStreamDecoder(List list, ArrayPool arrayPool) {
        return new StreamDecoder(new WebpDecoders(list, arrayPool));
    }

    public static ResourceDecoder asByteBufferDecoder(List list, ArrayPool arrayPool) {
        return new ByteBufferDecoder(new WebpDecoders(list, arrayPool));
    }

    Resource decodeSource(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        // DefaultOnHeaderDecodedListener applies the requested target size and the decode options
        // inside ImageDecoder's header callback.
        Drawable decodeDrawable = ImageDecoder.decodeDrawable(source, new DefaultOnHeaderDecodedListener(width, height, options));
        if (decodeDrawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) decodeDrawable);
        }
        // Any other drawable type, such as a still image decoded from data whose header looked
        // animated, is reported as an IOException.
        throw new IOException("Received unexpected drawable type for animated webp, failing: " + decodeDrawable);
    }
}
