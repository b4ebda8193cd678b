/*
 * Binds only the root FrameLayout of its layout. The public constructor maps that one view, and
 * the private one stores it and starts with a rebind pending. After that the binding tracks only
 * its dirty flag, which invalidateAll raises and executeBindings clears.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for filter_list_dividing_live_view: DataBinderMapperImpl builds it and no user reads a view through it; nothing is bound from variables.
 */
public class FilterListDividingLiveViewBinding extends ViewDataBinding {

    /**
     * Both tables are null: no included layouts and no child views with ids, so mapBindings fills
     * only slot 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * -1 sets every bit. The constructor's invalidateAll then lowers it to 1, so a rebind stays
     * pending until executeBindings zeroes it.
     */
    private long mDirtyFlags = -1;

    public FilterListDividingLiveViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 1 means the array holds just the root, at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private FilterListDividingLiveViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
