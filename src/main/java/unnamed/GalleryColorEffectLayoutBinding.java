/*
 * Finds the eight id views of gallery_color_effect_layout under its RelativeLayout root and stores
 * them in public final fields. These are the highlight and shadow color lists with their tabs, the
 * power layout, the confirm and reset buttons and the title. No variable or observable is bound,
 * so the dirty flag only records a pending rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

/**
 * Binding for gallery_color_effect_layout: the views its users read. DataBinderMapperImpl builds it for that layout; nothing is bound from variables.
 */
public class GalleryColorEffectLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView confirmButton;
    @NonNull
    public final com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryHighlightColorListLayout highlightList;
    @NonNull
    public final android.widget.TextView highlightTab;
    @NonNull
    public final com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryColorEffectPowerLayout powerLayout;
    @NonNull
    public final android.widget.ImageView resetButton;
    @NonNull
    public final com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryShadowColorListLayout shadowList;
    @NonNull
    public final android.widget.TextView shadowTab;
    @NonNull
    public final android.widget.TextView titleText;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps id to slot index; mapBindings puts each view found with one of these ids at
     * bindings[slot].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; the casts below must match these slots.
        sViewsWithIds.put(R.id.confirm_button, 1);
        sViewsWithIds.put(R.id.highlight_list, 2);
        sViewsWithIds.put(R.id.highlight_tab, 3);
        sViewsWithIds.put(R.id.power_layout, 4);
        sViewsWithIds.put(R.id.reset_button, 5);
        sViewsWithIds.put(R.id.shadow_list, 6);
        sViewsWithIds.put(R.id.shadow_tab, 7);
        sViewsWithIds.put(R.id.title_text, 8);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public GalleryColorEffectLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 and the eight ids at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private GalleryColorEffectLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange, which handles no field and returns
        // false.
        super(bindingComponent, root, 0);
        // Each cast reads the slot its id was given in the static block; for example,
        // R.id.power_layout at 4 becomes powerLayout. A changed view type in the layout fails here
        // with a ClassCastException.
        this.confirmButton = (android.widget.ImageView) bindings[1];
        this.highlightList = (com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryHighlightColorListLayout) bindings[2];
        this.highlightTab = (android.widget.TextView) bindings[3];
        this.powerLayout = (com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.GalleryColorEffectPowerLayout) bindings[4];
        this.resetButton = (android.widget.ImageView) bindings[5];
        this.shadowList = (com.linecorp.sodacam.android.gallery.galleryend.view.edit.view.color.GalleryShadowColorListLayout) bindings[6];
        this.shadowTab = (android.widget.TextView) bindings[7];
        this.titleText = (android.widget.TextView) bindings[8];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then ties the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initializer of mDirtyFlags, so the flag ends at 1 and a first
        // rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted; callers that set one get false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound from variables, so this only clears the dirty flag.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set at declaration. The flag becomes 1 after the constructor's invalidateAll
     * and 0 after each executeBindings, and hasPendingBindings reads it under the same lock.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
