/*
 * Turns a decoded animated image into a drawable resource. The input resource holds a
 * frame-sequence decoder, and its concrete type decides whether an APNGDrawable, a WebPDrawable or
 * a GifDrawable is wrapped around it. Each result is an anonymous DrawableResourceBase that
 * reports Drawable as its class, takes its size from the drawable and stops the drawable on
 * recycle. The ANIMATE option from the request is applied to each drawable before it is returned.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.webp.WebPDrawable;
import com.bumptech.glide.load.Options;

class AnimatedDrawableTransformer implements ResourceTransformer {

    @Override
    public LoadedResource transform(final LoadedResource inputResource, Options options) {
        FrameSeqDecoder decoder = (FrameSeqDecoder) inputResource.get();
        // The option is read as a Boolean and unboxed, and the same flag goes to whichever
        // drawable is built.
        final boolean animate = (Boolean) options.get(AnimationOptions.ANIMATE);

        // Type tests run in order, first class b from the apng package, then class k from the webp
        // package, then GifFrameDecoder, and the first match decides the drawable.
        if (decoder instanceof com.github.penfeizhou.animation.apng.decode.b) {
            final APNGDrawable mDrawable = new APNGDrawable((com.github.penfeizhou.animation.apng.decode.b) decoder);
            mDrawable.g(false);
            mDrawable.h(animate);
            // The wrapper receives the drawable, and its initialize only defers to the base class.
            return new DrawableResourceBase(mDrawable) {
                @Override
                public Class getResourceClass() {
                    return Drawable.class;
                }

                @Override
                public int getSize() {
                    return mDrawable.c();
                }

                @Override
                public void initialize() {
                    super.initialize();
                }

                @Override
                public void recycle() {
                    // Recycling stops the animation and does no other cleanup here.
                    mDrawable.stop();
                }
            };
        } else if (decoder instanceof com.github.penfeizhou.animation.webp.decode.k) {
            final WebPDrawable mDrawable = new WebPDrawable((com.github.penfeizhou.animation.webp.decode.k) decoder);
            mDrawable.g(false);
            mDrawable.h(animate);
            return new DrawableResourceBase(mDrawable) {
                @Override
                public Class getResourceClass() {
                    return Drawable.class;
                }

                @Override
                public int getSize() {
                    return mDrawable.c();
                }

                @Override
                public void initialize() {
                    super.initialize();
                }

                @Override
                public void recycle() {
                    mDrawable.stop();
                }
            };
        } else if (!(decoder instanceof GifFrameDecoder)) {
            return null;
        } else {
            final GifDrawable mDrawable = new GifDrawable((GifFrameDecoder) decoder);
            mDrawable.g(false);
            mDrawable.h(animate);
            return new DrawableResourceBase(mDrawable) {
                @Override
                public Class getResourceClass() {
                    return Drawable.class;
                }

                @Override
                public int getSize() {
                    return mDrawable.c();
                }

                @Override
                public void initialize() {
                    super.initialize();
                }

                @Override
                public void recycle() {
                    mDrawable.stop();
                }
            };
        }
    }
}
