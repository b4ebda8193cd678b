/*
 * Data-binding class for a filter list item with no bindable variables. It maps the root view and
 * fourteen child views by id and passes the child views to the superclass constructor. A single
 * dirty flag tracks pending rebinding, and executeBindings only clears it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

public class FilterItemBinding2 extends FilterItemBindingSuper {
    @Nullable
    private final static ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private final static SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the bindings array. Slot 0 is reserved for the root, so the 15
        // slots given to mapBindings are the root plus these 14 views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.filter_group_divider_front, 1);
        sViewsWithIds.put(R.id.filter_item_main, 2);
        sViewsWithIds.put(R.id.filter_item_view, 3);
        sViewsWithIds.put(R.id.filter_item_box_view, 4);
        sViewsWithIds.put(R.id.filter_image_view, 5);
        sViewsWithIds.put(R.id.filter_favorite_view, 6);
        sViewsWithIds.put(R.id.filter_checked_view, 7);
        sViewsWithIds.put(R.id.filter_favorite_icon, 8);
        sViewsWithIds.put(R.id.status_shadow, 9);
        sViewsWithIds.put(R.id.filter_downloading_icon, 10);
        sViewsWithIds.put(R.id.filter_download_view, 11);
        sViewsWithIds.put(R.id.filter_item_new_mark, 12);
        sViewsWithIds.put(R.id.filter_text_view, 13);
        sViewsWithIds.put(R.id.filter_group_divider_back, 14);
    }

    @NonNull
    private final RelativeLayout mRootView;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll narrows it to the single bit
     * 0x1.
     */
    private long mDirtyFlags = -1L;

    public FilterItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FilterItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not in slot order. A new view
        // therefore needs both a new id entry above and an argument in the matching position here.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (ImageView) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (View) bindings[14]
                , (View) bindings[1]
                , (ImageView) bindings[5]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[2]
                , (ImageView) bindings[12]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[13]
                , (ImageView) bindings[9]
        );
        // Slot 0 is the layout root; its tag is cleared and then the root is tagged for this
        // binding.
        this.mRootView = (RelativeLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings reads and resets under the same lock.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so no observed field change leads
        // to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock. With no expressions to evaluate, nothing
        // else runs, and hasPendingBindings returns false until the next invalidateAll.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
