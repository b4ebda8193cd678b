/*
 * Glide resource that wraps a Drawable, with create returning null for a null drawable. The byte
 * size is estimated as four bytes per intrinsic pixel, and recycle frees nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

final class DrawableResource2 extends DrawableResource<Drawable> {
   private DrawableResource2(Drawable drawable) {
      super(drawable);
   }

   static Resource<Drawable> create(Drawable drawable) {
      return drawable != null ? new DrawableResource2(drawable) : null;
   }

   @Override
   public Class getResourceClass() {
      return this.drawable.getClass();
   }

   @Override
   public int getSize() {
      // A 100x50 drawable gives 20000; a drawable with no intrinsic size reports -1, so -1*50*4 is
      // negative and is clamped to 1.
      return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
   }

   @Override
   public void recycle() {
   }
}
