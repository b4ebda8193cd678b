/*
 * Maps the six ids of gallery_blur_effect_layout to binding slots and lets mapBindings find those
 * views under the root. It hands slots 1 to 6 to the parent's fields and keeps slot 0, the root
 * LinearLayout, itself. No variable or observable field is bound, so the dirty flag only records
 * that a rebind was requested, and executeBindings clears it.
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
 * The GalleryBlurEffectBinding binding that DataBinderMapperImpl builds for gallery_blur_effect_layout; nothing is bound from variables.
 */
public class GalleryBlurEffectLayoutBinding extends GalleryBlurEffectBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keyed by view id, with the slot index as value; mapBindings puts the view carrying each id
     * at bindings[slot].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; the casts below must match these slots.
        sViewsWithIds.put(R.id.cancel_button, 1);
        sViewsWithIds.put(R.id.circle_button, 2);
        sViewsWithIds.put(R.id.done_button, 3);
        sViewsWithIds.put(R.id.label, 4);
        sViewsWithIds.put(R.id.line_button, 5);
        sViewsWithIds.put(R.id.off_button, 6);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GalleryBlurEffectLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the slot count: the root at 0 plus the six ids at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private GalleryBlurEffectLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.TextView) bindings[4], (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer of mDirtyFlags has already run by this line, so invalidateAll
        // leaves the flag at 1 and schedules the first rebind.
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
     * Any nonzero value makes hasPendingBindings report true; only executeBindings sets it to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
