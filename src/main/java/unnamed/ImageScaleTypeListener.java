package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

class ImageScaleTypeListener implements we {
        final GalleryAdapter.MultiViewHolder holder;

        ImageScaleTypeListener( GalleryAdapter galleryAdapter, GalleryAdapter.MultiViewHolder holder ) {
            this.holder = holder;
        }

        @Override
        public boolean a( Object resource, Object model, Je target, ga dataSource, boolean isFirstResource ) {
            Drawable drawable = ( Drawable )resource;
            // A loaded image fills the view with CENTER_CROP. Both callbacks return false.
            holder.photoView.setScaleType( ImageView.ScaleType.CENTER_CROP );
            return false;
        }

        @Override
        public boolean a( @Nullable kb e, Object model, Je target, boolean isFirstResource ) {
            // On failure the view switches to CENTER_INSIDE, so whatever it shows fits without
            // cropping.
            holder.photoView.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
            return false;
        }
    }
