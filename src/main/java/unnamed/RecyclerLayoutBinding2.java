/*
 * Data binding for a layout with a RelativeLayout root and a RecyclerView, and with no variables
 * or observed fields. The public constructor maps the view tree once, slot 0 the root and slot 1
 * the view with id recyclerView, and the private one passes the RecyclerView to ListBinding.
 * dirtyFlags, guarded by this object's lock, records whether a rebind is pending, and
 * executeBindings only clears it because there is nothing to bind.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.fendezo.soda.android.R;

public class RecyclerLayoutBinding2 extends ListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout root;

    /**
     * Starts at -1, all bits set, so the binding counts as pending from construction;
     * invalidateAll then sets it to 1.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds = new SparseIntArray();
        // Sends the recyclerView id to slot 1 of the bindings array, which the private constructor
        // casts to RecyclerView.
        viewsWithIds.put(R.id.recyclerView, 1);
    }

    public RecyclerLayoutBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the length of the bindings array: slot 0 for the root, slot 1 for the RecyclerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    // the views are mapped once and handed on to the super constructor
    private RecyclerLayoutBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
            (RecyclerView) bindings[1]);
        this.root = (RelativeLayout) bindings[0];
        // The root's tag is cleared, then setRootTag attaches this binding to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Flags are set under the lock before the rebind is requested, so the scheduled pass sees
        // them.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays pending until executeBindings resets the flags to zero.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled, though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and reset in one locked step so an invalidateAll racing with this pass is
        // not lost; there are no expressions to evaluate with them.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
