/*
 * Wraps a non-null Drawable as a Resource. get hands out a new instance from the drawable's
 * ConstantState when there is one, and initialize calls prepareToDraw on the bitmap or the first
 * GIF frame before first use.
 */
package unnamed;

import com.bumptech.glide.util.Preconditions;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class DrawableResource implements Resource, Initializable {
    protected final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public final Drawable get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Without a constant state the wrapped instance itself is returned, so every caller shares
        // its mutable bounds and alpha.
        if (constantState == null) {
            return drawable;
        } else {
            return constantState.newDrawable();
        }
    }

    @Override
    public void initialize() {
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }
}
