/*
 * Data binding class for a slide list item layout that binds no variables. The constructor maps
 * the inflated views into a nine-slot array, with slot 0 for the root and slots 1 to 8 from the id
 * table, and passes the child views to BaseDataBinding. A dirty flag tracks pending work:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without writing to
 * any view.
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

public class SlideItemBinding extends BaseDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewIds = new SparseIntArray();

    @NonNull
    private final FrameLayout rootLayout;

    static {
        sViewIds.put(R.id.slide_left_layout, 1);
        sViewIds.put(R.id.slide_right_layout, 2);
        sViewIds.put(R.id.main_layout, 3);
        sViewIds.put(R.id.filter_image_view, 4);
        sViewIds.put(R.id.favorite_image_view, 5);
        sViewIds.put(R.id.filter_name_text_view, 6);
        sViewIds.put(R.id.top_line, 7);
        sViewIds.put(R.id.bottom_line, 8);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SlideItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewIds));
    }

    private SlideItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots are passed in the order bottom_line, favorite_image_view, filter_image_view,
        // filter_name_text_view, main_layout, slide_left_layout, slide_right_layout, top_line, and
        // this order must match the base constructor's parameters.
        super(bindingComponent, root, 0
                , (View) bindings[8]
                , (ImageView) bindings[5]
                , (ImageView) bindings[4]
                , (TextView) bindings[6]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[2]
                , (View) bindings[7]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the root's own tag, then setRootTag tags the root view with this binding.
        this.rootLayout.setTag(null);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no change for any field, so no field change schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and resets the flags under the lock, so hasPendingBindings reports false
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
