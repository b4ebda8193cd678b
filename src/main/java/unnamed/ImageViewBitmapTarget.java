/*
 * Glide target that puts each loaded resource into its ImageView as a bitmap; a resource that is
 * not a Bitmap throws ClassCastException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.bumptech.glide.request.target.ImageViewTarget;

public class ImageViewBitmapTarget extends ImageViewTarget {
    public ImageViewBitmapTarget(ImageView imageView) {
        super(imageView);
    }

    protected void setBitmap(Bitmap bitmap) {
        ((ImageView) this.view).setImageBitmap(bitmap);
    }

    @Override
    protected void setResource(Object resource) {
        setBitmap((Bitmap) resource);
    }
}
