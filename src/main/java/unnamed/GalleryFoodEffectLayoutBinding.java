/*
 * Attaches the binding for gallery_food_effect_layout, whose only mapped view is its FrameLayout
 * root. mapBindings gets a one-slot array and an empty id map, so slot 0 holds the root and
 * nothing else. The constructor clears that root's tag, stores the binding on the root through
 * setRootTag, and lets invalidateAll schedule a single pass. Since no variable or observable field
 * is bound, executeBindings only resets mDirtyFlags, and hasPendingBindings turns false once that
 * pass has run.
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
 * The GalleryFoodEffectBinding binding that DataBinderMapperImpl builds for gallery_food_effect_layout; nothing is bound from variables.
 */
public class GalleryFoodEffectLayoutBinding extends GalleryFoodEffectBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root; the casts below must match these slots.
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public GalleryFoodEffectLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private GalleryFoodEffectLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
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
        // Reports every variable id as not handled, because this binding holds no variables.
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
     * Field initialisers run right after the super call, so invalidateAll in the constructor
     * replaces this all-ones start with 1 before the first pass reads it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
