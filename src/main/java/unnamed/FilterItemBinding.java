/*
 * Data-binding class for a filter list item layout. It maps the layout's views into the fields of
 * its parent binding and tracks one dirty flag. Construction maps four views, hands them to the
 * superclass, then marks everything dirty so a rebind is requested. executeBindings only resets
 * the flag, because the layout has no variables to bind.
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

public class FilterItemBinding extends ActivityLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1;

    public FilterItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects four views. Indices 1 to 3 come from the id table filled in the
        // static block, and index 0 is cast to RelativeLayout and used as the container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FilterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the indices put in sViewsWithIds: 2 is the favorite image, 1 the filter
        // image and 3 the name text.
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[1], (TextView) bindings[3], (RelativeLayout) bindings[0]);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        sViewsWithIds.put(R.id.filter_image_view, 1);
        sViewsWithIds.put(R.id.favorite_image_view, 2);
        sViewsWithIds.put(R.id.filter_name_text_view, 3);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only dirty bit. hasPendingBindings reports true until executeBindings
            // resets the flag to 0.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled without storing anything.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int arg0, Object arg1, int arg2) {
        return false;
    }
}
