/*
 * Data binding for a layout with a root relative layout, an image view and a text view, binding no
 * variables. The constructor finds the views by id through mapBindings, hands them to the base
 * class and marks everything dirty. executeBindings only clears the dirty mask, so a rebind
 * changes no view.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

public class ItemBinding extends BaseDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags;

    static {
        viewIdMap.put(R.id.imageview, 1);
        viewIdMap.put(R.id.textview, 2);
    }

    public ItemBinding(@Nullable DataBindingComponent component, @NonNull View view) {
        // 3 is the size of the bindings array: the root plus the two mapped views.
        this(component, view, mapBindings(component, view, 3, includedLayouts, viewIdMap));
    }

    private ItemBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0, (ImageView) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[2]);
        // invalidateAll below replaces this with the single bit 1.
        this.dirtyFlags = -1;
        // The root's tag is cleared and then setRootTag tags the view with this binding, so the
        // view can be linked back to it.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are tracked, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Any variable id is reported as handled, though nothing is stored.
        return true;
    }
}
