/*
 * Picks the ImageView target for the requested resource class and throws IllegalArgumentException
 * for any other class.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TargetFactory {
    public ViewTarget createTarget(ImageView imageView, Class cls) {
        // Bitmap must match exactly, while Drawable or any of its subclasses qualifies.
        if (Bitmap.class.equals(cls)) {
            return new BitmapViewTarget(imageView);
        }
        if (Drawable.class.isAssignableFrom(cls)) {
            return new DrawableViewTarget(imageView);
        }
        throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
}
