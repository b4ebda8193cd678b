/*
 * Binds the filter management screen: a FrameLayout root holding a close button, the filter
 * RecyclerView and the add-favorites layout, each mapped by id into a public final field. After
 * construction the binding is tied to its root and marked dirty. The rebind that follows changes
 * no view and only clears the flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public class FilterManagementFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 3 of the four-slot array; slot 0 is the root, which mapBindings
        // finds without this map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.filter_recycler_view, 2);
        sViewsWithIds.put(R.id.add_favorites_layout, 3);
    }
    @NonNull
    public final View closeButton;
    @NonNull
    public final RecyclerView filterRecyclerView;
    @NonNull
    public final View addFavoritesLayout;

    public FilterManagementFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        this.closeButton = (View) bindings[1];
        this.filterRecyclerView = (RecyclerView) bindings[2];
        this.addFavoritesLayout = (View) bindings[3];
        ((FrameLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view once the root's own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * The base constructor was given 0 local fields, so no observable is tracked and every change
     * is reported as unhandled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
