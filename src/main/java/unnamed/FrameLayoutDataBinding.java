/*
 * Data binding for a layout whose only mapped view is a root FrameLayout and which declares no
 * variables. Construction maps the root, clears its tag and marks the binding dirty. invalidateAll
 * sets a dirty flag and asks for a rebind. executeBindings only consumes the flags, since nothing
 * depends on them. The dirty flags are read and written under the object's own lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class FrameLayoutDataBinding extends BaseViewBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final FrameLayout mRoot;
    private long mDirtyFlags;

    public FrameLayoutDataBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        // -1 sets every bit, so the binding counts as pending from the start; invalidateAll at the
        // end of the constructor then sets the flags to 1.
        this.mDirtyFlags = -1L;
        // Maps one view with no includes and no id table, so bindings[0] is the root FrameLayout.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, FrameLayoutDataBinding.sIncludes, FrameLayoutDataBinding.sViewsWithIds);
        this.mRoot = (FrameLayout)bindings[0];
        this.mRoot.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Returns true for any variable id without storing anything, since the layout has no
        // variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.mDirtyFlags;
            // Clearing the flags makes hasPendingBindings return false until the next
            // invalidateAll.
            this.mDirtyFlags = 0L;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
}
