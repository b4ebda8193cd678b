/*
 * Applies a bitmap transformation to a GIF by transforming only its first frame. The delegate and
 * the transformed frame are then registered on the GifDrawable for its frames. The disk cache key,
 * equals and hashCode all come from the delegate, so wrappers around equal delegates are
 * interchangeable for caching.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

public class GifFrameTransformation implements ResourceTransformation {
    private final ResourceTransformation delegate;

    public GifFrameTransformation(ResourceTransformation transformation) {
        this.delegate = (ResourceTransformation) Preconditions2.checkNotNull(transformation);
    }

    @Override // unnamed.CacheKey
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
    }

    @Override // unnamed.ResourceTransformation
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = (GifDrawable) resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap firstFrame = gifDrawable.getFirstFrame();
        // The first frame is wrapped with the app's bitmap pool so the delegate can treat it like
        // any other bitmap resource.
        Resource firstFrameResource = new BitmapResource(firstFrame, bitmapPool);
        Resource transformed = this.delegate.transform(context, firstFrameResource, outWidth, outHeight);
        // When the delegate returns a different resource, the wrapper around the original first
        // frame is no longer needed and is recycled. When it returns the same resource, that
        // resource is the result and is kept.
        if (!firstFrameResource.equals(transformed)) {
            firstFrameResource.recycle();
        }
        Bitmap modified = (Bitmap) transformed.get();
        gifDrawable.setFrameTransformation(this.delegate, modified);
        // The original GIF resource is returned, now carrying the frame transformation, rather
        // than the transformed bitmap.
        return resource;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof GifFrameTransformation) {
            GifFrameTransformation other2 = (GifFrameTransformation) other;
            return this.delegate.equals(other2.delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }
}
