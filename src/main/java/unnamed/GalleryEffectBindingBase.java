/*
 * Abstract base for the effect binding whose layout holds the blur, center power, color and power
 * effect panels and a RecyclerView. It receives those five views but hands ViewDataBinding only
 * the binding component, root and local field count, and it exposes no view fields.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryBlurEffectLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryCenterPowerEffectLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryPowerEffectLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryColorEffectLayout;

public abstract class GalleryEffectBindingBase extends ViewDataBinding {
    /**
     * The view parameters are accepted but not stored: GalleryEffectLayout binds the layout and
     * reads no view through it.
     */
    protected GalleryEffectBindingBase(Object bindingComponent, View root, int localFieldCount, GalleryBlurEffectLayout galleryBlurEffectLayout, GalleryCenterPowerEffectLayout galleryCenterPowerEffectLayout, GalleryColorEffectLayout galleryColorEffectLayout, GalleryPowerEffectLayout galleryPowerEffectLayout, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
    }
}
