/*
 * Maps the four ids of gallery_color_effect_power_layout to slots and lets mapBindings find them
 * under the root. It passes them to ColorEffectPowerBinding in the argument order cancel, done,
 * label, seek bar, and keeps the root LinearLayout itself. No variable is bound, so the dirty flag
 * only marks a requested rebind until executeBindings clears it.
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
 * The ColorEffectPowerBinding binding that DataBinderMapperImpl builds for gallery_color_effect_power_layout; nothing is bound from variables.
 */
public class GalleryColorEffectPowerLayoutBinding extends ColorEffectPowerBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; the casts below must match these slots.
        sViewsWithIds.put(R.id.cancel_button, 1);
        sViewsWithIds.put(R.id.done_button, 2);
        sViewsWithIds.put(R.id.label, 3);
        sViewsWithIds.put(R.id.seek_bar, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GalleryColorEffectPowerLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at 0 plus the four ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private GalleryColorEffectPowerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot numbers from the static block, and the argument order must
        // match the parent constructor's parameter order. A slot holding another view type throws
        // a ClassCastException here.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.TextView) bindings[3], (com.linecorp.sodacam.android.infra.widget.PopupSeekBar) bindings[4]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // Every variable id is rejected.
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
     * Starts with all bits set; the constructor's invalidateAll sets it to 1 because field
     * initializers run before that body.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
