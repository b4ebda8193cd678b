/*
 * Binds a favorite filter row: a FrameLayout root with left and right delete areas, the filter
 * frame with its thumbnail and name, and a drag handle, overlay and shadow, each exposed as a
 * final field. The constructor maps all eight views by id, registers the binding on the root and
 * schedules a first rebind. With no variables or expressions, that rebind just clears the dirty
 * flags.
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

public class FilterManagementFavoriteViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id's value is its slot in the bindings array; slot 0 is the root, so the nine slots
        // asked of mapBindings are the root plus these eight.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.delete_layout_left, 1);
        sViewsWithIds.put(R.id.delete_layout_right, 2);
        sViewsWithIds.put(R.id.filter_layout, 3);
        sViewsWithIds.put(R.id.filter_thumbnail, 4);
        sViewsWithIds.put(R.id.filter_name, 5);
        sViewsWithIds.put(R.id.drag_handle, 6);
        sViewsWithIds.put(R.id.drag_overlay, 7);
        sViewsWithIds.put(R.id.drag_shadow, 8);
    }
    @NonNull
    public final View deleteLayoutLeft;
    @NonNull
    public final View deleteLayoutRight;
    @NonNull
    public final FrameLayout filterLayout;
    @NonNull
    public final ImageView filterThumbnail;
    @NonNull
    public final TextView filterName;
    @NonNull
    public final View dragHandle;
    @NonNull
    public final View dragOverlay;
    @NonNull
    public final View dragShadow;

    public FilterManagementFavoriteViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The casts below assume the views at these ids are of the field types; a view of another
        // type fails here with a ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 9, null, sViewsWithIds);
        this.deleteLayoutLeft = (View) bindings[1];
        this.deleteLayoutRight = (View) bindings[2];
        this.filterLayout = (FrameLayout) bindings[3];
        this.filterThumbnail = (ImageView) bindings[4];
        this.filterName = (TextView) bindings[5];
        this.dragHandle = (View) bindings[6];
        this.dragOverlay = (View) bindings[7];
        this.dragShadow = (View) bindings[8];
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
