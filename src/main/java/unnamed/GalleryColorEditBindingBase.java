/*
 * Abstract base for the color edit binding. Its constructor takes the panel's ten views, from the
 * apply and close buttons to the highlight and shadow lists and the power layout. It passes only
 * the binding component, root and local field count on to ViewDataBinding and exposes no view
 * field.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryColorEffectPowerLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryHighlightColorListLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryShadowColorListLayout;

public abstract class GalleryColorEditBindingBase extends ViewDataBinding {
    /**
     * The view parameters are accepted but not stored: no user reads them.
     */
    protected GalleryColorEditBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView apply, RelativeLayout bottomLayout, ImageView close, GalleryColorEffectPowerLayout galleryColorEffectPowerLayout, GalleryHighlightColorListLayout galleryHighlightColorListLayout, GalleryShadowColorListLayout galleryShadowColorListLayout, TextView highligthTextView, TextView shadowTextView, TextView toolName, LinearLayout topLayout) {
        super(bindingComponent, root, localFieldCount);
    }
}
