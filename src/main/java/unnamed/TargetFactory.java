/*
 * Picks the ImageView target for the requested resource class and throws IllegalArgumentException
 * for any other class.
 */
package unnamed;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TargetFactory {
    public ViewTarget createTarget(ImageView imageView, Class cls) {
        // Bitmap must match exactly, while Drawable or any of its subclasses qualifies.
        if (Bitmap.class.equals(cls)) {
            return new BitmapImageViewTarget(imageView);
        }
        if (Drawable.class.isAssignableFrom(cls)) {
            return new DrawableImageViewTarget(imageView);
        }
        throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
}
