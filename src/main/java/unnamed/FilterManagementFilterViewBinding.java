/*
 * Binds a filter row with a thumbnail, a name and a favorite button inside its own click area, all
 * under a FrameLayout root. The constructor maps the four views by id and requests a rebind. The
 * layout carries no variables, so setVariable and onFieldChange change nothing, and
 * executeBindings only resets the dirty flags.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FilterManagementFilterViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 follow the root's slot 0, which is why mapBindings is asked for 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.filter_thumbnail, 1);
        sViewsWithIds.put(R.id.filter_name, 2);
        sViewsWithIds.put(R.id.favorite_click_area, 3);
        sViewsWithIds.put(R.id.favorite_button, 4);
    }
    @NonNull
    public final ImageView filterThumbnail;
    @NonNull
    public final TextView filterName;
    @NonNull
    public final FrameLayout favoriteClickArea;
    @NonNull
    public final ImageView favoriteButton;

    public FilterManagementFilterViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, null, sViewsWithIds);
        this.filterThumbnail = (ImageView) bindings[1];
        this.filterName = (TextView) bindings[2];
        this.favoriteClickArea = (FrameLayout) bindings[3];
        this.favoriteButton = (ImageView) bindings[4];
        ((FrameLayout) bindings[0]).setTag(null);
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

    /**
     * Returns true for any id and value and keeps neither, as no expression here reads a variable.
     */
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
        // Clearing the flags under the lock ends the pending state that invalidateAll set; no view
        // is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
