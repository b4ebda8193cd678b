/*
 * Maps the six tagged views of a filter list item into slots 1 to 6, behind the root FrameLayout
 * at slot 0: a group start space, item layout, thumbnail, selected icon, name text and last item
 * space. It keeps them as public final fields. The lookup happens once, in the constructor,
 * followed by setting the root tag and marking everything dirty. No variable or observed field
 * drives any view, so executeBindings only clears the flag.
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

public class FilterListViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this table, and each cast in the constructor reads the slot its id
        // was given here.
        sViewsWithIds.put(R.id.group_start_space, 1);
        sViewsWithIds.put(R.id.filter_item_layout, 2);
        sViewsWithIds.put(R.id.filter_thumbnail_image, 3);
        sViewsWithIds.put(R.id.selected_icon_image, 4);
        sViewsWithIds.put(R.id.filter_name_text, 5);
        sViewsWithIds.put(R.id.last_item_space, 6);
    }
    @NonNull
    public final View groupStartSpace;
    @NonNull
    public final FrameLayout filterItemLayout;
    @NonNull
    public final ImageView filterThumbnailImage;
    @NonNull
    public final ImageView selectedIconImage;
    @NonNull
    public final TextView filterNameText;
    @NonNull
    public final View lastItemSpace;

    public FilterListViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Count 7: the six mapped ids plus the root.
        Object[] bindings = mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
        this.groupStartSpace = (View) bindings[1];
        this.filterItemLayout = (FrameLayout) bindings[2];
        this.filterThumbnailImage = (ImageView) bindings[3];
        this.selectedIconImage = (ImageView) bindings[4];
        this.filterNameText = (TextView) bindings[5];
        this.lastItemSpace = (View) bindings[6];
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
            // There is nothing to apply, so a rebind only marks the binding clean.
            // hasPendingBindings is false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set before the constructor runs its body, and invalidateAll there replaces them
     * with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
