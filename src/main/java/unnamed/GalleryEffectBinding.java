/*
 * Data-binding class for a layout whose root is a FrameLayout holding five child views found by
 * id. The constructor maps the views into a six-slot array, passes slots 1 to 5 to the base class
 * and marks the binding dirty. The binding has no variables or observed fields, so executeBindings
 * only clears the dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryBlurEffectLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryCenterPowerEffectLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryPowerEffectLayout;
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryColorEffectLayout;
import com.fendezo.soda.android.R;

public class GalleryEffectBinding extends GalleryEffectBindingBase{

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps each child view id to its slot in the array built by mapBindings.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts with every bit set, so bindings count as pending even before the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootLayout;

    public GalleryEffectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: slot 0 is the root layout and slots 1 to 5 are filled from viewsWithIds.
        this(bindingComponent, root, GalleryEffectBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }

    // The views are mapped once and then handed to the base class.
    private GalleryEffectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The array indices match the static block, for example galleryBlurEffectLayout is slot 3
        // and recyclerView is slot 1.
        super(bindingComponent, root, 0, (GalleryBlurEffectLayout) bindings[3],
                (GalleryCenterPowerEffectLayout) bindings[5],
                (GalleryColorEffectLayout) bindings[4],
                (GalleryPowerEffectLayout) bindings[2],
                (RecyclerView) bindings[1]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so executeBindings runs once the views
        // are ready.
        this.invalidateAll();
    }

    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.dirtyFlags;
            // Clearing the flags under the lock makes hasPendingBindings return false until the
            // next invalidateAll.
            this.dirtyFlags = 0L;
            return;
        }
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set, including the initial all-ones value.
            if(this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used, because the binding has a single flag.
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never causes a rebind.
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled while storing nothing.
        return true;
    }

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Slots 1 to 5 are assigned here; slot 0 is kept for the root layout.
        GalleryEffectBinding.viewsWithIds.put(R.id.recyclerView, 1);
        GalleryEffectBinding.viewsWithIds.put(R.id.galleryPowerEffectLayout, 2);
        GalleryEffectBinding.viewsWithIds.put(R.id.galleryBlurEffectLayout, 3);
        GalleryEffectBinding.viewsWithIds.put(R.id.galleryColorEffectLayout, 4);
        GalleryEffectBinding.viewsWithIds.put(R.id.galleryCenterPowerEffectLayout, 5);
    }
}
