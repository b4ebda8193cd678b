/*
 * Data-binding class for a blur tool layout. The public constructor has
 * ViewDataBinding.mapBindings walk the inflated view tree into an eight-slot array, and the
 * private constructor passes slots 1 to 7 to the base class as typed views and keeps slot 0 as the
 * root frame. The layout binds no variables, so setVariable, onFieldChange and executeBindings
 * have nothing to bind. The only state is the dirty-flag word, which invalidateAll sets and
 * executeBindings clears, both under the instance lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

public class BlurToolBinding extends BlurToolBindingBase {
    @Nullable
    private static final IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    /**
     * Starts at -1, with every bit set, so the binding counts as pending until the first
     * executeBindings clears it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout rootFrame;

    static {
        VIEW_ID_MAP.put(R.id.bottom_layout, 1);
        VIEW_ID_MAP.put(R.id.close, 2);
        VIEW_ID_MAP.put(R.id.toolName, 3);
        VIEW_ID_MAP.put(R.id.apply, 4);
        VIEW_ID_MAP.put(R.id.blur_off, 5);
        VIEW_ID_MAP.put(R.id.blur_circle, 6);
        VIEW_ID_MAP.put(R.id.blur_line, 7);
    }

    public BlurToolBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_ID_MAP));
    }

    private BlurToolBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast depends on the slot numbers in VIEW_ID_MAP: for example slot 4 holds the apply
        // view and is passed as the first ImageView. Changing the map without changing these
        // indices hands the base class the wrong view or throws ClassCastException.
        super(bindingComponent, root, 0, (ImageView)bindings[4], (ImageView)bindings[6], (ImageView)bindings[7], (ImageView)bindings[5], (RelativeLayout)bindings[1], (ImageView)bindings[2], (TextView)bindings[3]);
        this.rootFrame = (FrameLayout)bindings[0];
        // Clearing the root's tag and then calling setRootTag marks the root view as owned by this
        // binding.
        this.rootFrame.setTag(null);
        this.setRootTag(root);
        // Sets dirtyFlags to 1 and requests a rebind, so executeBindings runs once after
        // construction.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flags are read and zeroed together under the lock, but no bit drives any view
        // update, so this only clears the pending state.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as accepted even though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
