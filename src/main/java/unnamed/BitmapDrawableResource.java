/*
 * Glide resource adapter that presents a wrapped bitmap resource as a BitmapDrawable. Each get
 * builds a new drawable around the wrapped bitmap, while size, initialization and recycling pass
 * to the wrapped resource.
 */
package unnamed;

import com.bumptech.glide.util.Preconditions;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableResource implements Resource, Initializable {
    private final Resources resources;
    private final Resource drawableResource;

    private BitmapDrawableResource(Resources resources, Resource bitmapResource) {
        this.resources = Preconditions.checkNotNull(resources);
        this.drawableResource = Preconditions.checkNotNull(bitmapResource);
    }

    /**
     * Null input yields null rather than a wrapper; the private constructor throws on a null
     * Resources or a null bitmap resource.
     */
    public static Resource wrap(Resources resources, Resource bitmapResource) {
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    @Override
    public Class getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // Casts the wrapped value to Bitmap, so the wrapped resource must hold one.
        return new BitmapDrawable(this.resources, (Bitmap) this.drawableResource.get());
    }

    @Override
    public int getSize() {
        return this.drawableResource.getSize();
    }

    @Override
    public void initialize() {
        Resource resource = this.drawableResource;
        if (resource instanceof Initializable) {
            ((Initializable) resource).initialize();
        }
    }

    @Override
    public void recycle() {
        this.drawableResource.recycle();
    }
}
