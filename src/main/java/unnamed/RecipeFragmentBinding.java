/*
 * Data binding for a recipe fragment layout with no variables and no observed fields. Construction
 * maps the layout's views into a 14-slot array, hands them to the base class, and marks everything
 * dirty; executeBindings then only clears the flags. The dirty-flag word, guarded by synchronizing
 * on this, is the only state hasPendingBindings reads.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendezo.soda.android.R;

public class RecipeFragmentBinding extends ViewDataBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.exist_recipe_layout, 1);
        sViewsWithIds.put(R.id.delete_layout, 2);
        sViewsWithIds.put(R.id.line, 3);
        sViewsWithIds.put(R.id.recipe_detail_recyclerView, 4);
        sViewsWithIds.put(R.id.recipe_view, 5);
        sViewsWithIds.put(R.id.add_layout, 6);
        sViewsWithIds.put(R.id.add_imageview, 7);
        sViewsWithIds.put(R.id.temp_recipe_thumnail_imageview, 8);
        sViewsWithIds.put(R.id.thumbnail_bg, 9);
        sViewsWithIds.put(R.id.rect_imageview, 10);
        sViewsWithIds.put(R.id.guide_textview, 11);
        sViewsWithIds.put(R.id.recipe_recyclerView, 12);
        sViewsWithIds.put(R.id.not_exist_recipe_layout, 13);
    }

    /**
     * Starts with all bits set, so the binding counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final FrameLayout mRootView;

    public RecipeFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the slot count: slot 0 for the root plus the 13 ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private RecipeFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                                  Object[] bindings) {
        // Slots are passed in the order the base constructor takes them, not in index order; for
        // example, slot 7 (add_imageview) comes first as an ImageView. A wrong index or type fails
        // the cast during construction.
        super(bindingComponent, root, 0, (ImageView) bindings[7], (RelativeLayout) bindings[6], (LinearLayout) bindings[2], (RelativeLayout) bindings[1], (TextView) bindings[11], (View) bindings[3], (RelativeLayout) bindings[13], (RecyclerView) bindings[4], (RecyclerView) bindings[12], (LinearLayout) bindings[5], (ImageView) bindings[10], (ImageView) bindings[8], (ImageView) bindings[9]);
        this.mRootView = (FrameLayout) bindings[0];
        // The root's layout tag is cleared before setRootTag attaches this binding to it.
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        boolean variableSet = true;
        // Reports every variable id as set, without storing anything.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No local fields are observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are read and cleared under the lock, so an invalidateAll that runs
            // afterwards sets them again. With no expressions to evaluate, clearing them is the
            // whole binding pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
