/*
 * Sets the photo view's scale type from the Glide load result: CENTER_CROP when the image arrives
 * and CENTER_INSIDE when the load fails. Only the holder's view is used.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageScaleTypeListener implements RequestListener {
        final GalleryAdapter.MultiViewHolder holder;

        ImageScaleTypeListener( GalleryAdapter galleryAdapter, GalleryAdapter.MultiViewHolder holder ) {
            this.holder = holder;
        }

        @Override
        public boolean onResourceReady( Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource ) {
            Drawable drawable = ( Drawable )resource;
            holder.photoView.setScaleType( ImageView.ScaleType.CENTER_CROP );
            // Returning false in both callbacks lets Glide still put the loaded resource or the
            // error drawable on the target.
            return false;
        }

        @Override
        public boolean onLoadFailed( @Nullable GlideException e, Object model, Target target, boolean isFirstResource ) {
            holder.photoView.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
            return false;
        }
    }
