/*
 * Data binding for a style list item that finds the item's views once and passes them to
 * FilterItemBindingBase. A dirty-flag long, guarded by the binding's own lock, records whether a
 * rebind is pending: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 * setVariable reports every variable as accepted, and field changes are never observed.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendezo.soda.android.R;

public class StyleItemBinding extends FilterItemBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
    @Nullable
    private static final SparseIntArray VIEW_ID_INDEX;
    /**
     * Starts at -1, so every bit is set and a new binding counts as pending.
     */
    private long dirtyFlags = -1L;

    static {
        INCLUDED_LAYOUTS = null;
        // Maps each child view id to its slot in the bindings array. Slot 0 is left for the root,
        // so 11 slots are needed in all.
        VIEW_ID_INDEX = new SparseIntArray();
        VIEW_ID_INDEX.put(R.id.left_divider, 1);
        VIEW_ID_INDEX.put(R.id.right_divider, 2);
        VIEW_ID_INDEX.put(R.id.style_image, 3);
        VIEW_ID_INDEX.put(R.id.style_select_icon, 4);
        VIEW_ID_INDEX.put(R.id.style_text, 5);
        VIEW_ID_INDEX.put(R.id.style_download_icon, 6);
        VIEW_ID_INDEX.put(R.id.status_shadow, 7);
        VIEW_ID_INDEX.put(R.id.style_new_mark, 8);
        VIEW_ID_INDEX.put(R.id.shadow_guide_line, 9);
        VIEW_ID_INDEX.put(R.id.style_default_item, 10);
    }

    public StyleItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapViewBindings(bindingComponent, root));
    }

    // The views are mapped once and handed to the base binding
    private StyleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: slot 9
        // (shadow_guide_line) goes third and slot 0 is passed as the ConstraintLayout.
        super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (View) bindings[9], (View) bindings[7], (ImageView) bindings[10], (ImageView) bindings[6], (ImageView) bindings[3], (ConstraintLayout) bindings[0], (ImageView) bindings[8], (ImageView) bindings[4], (TextView) bindings[5]);
        // Clears the tag on itemMain before setRootTag tags the root view with this binding.
        this.itemMain.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private static Object[] mapViewBindings(DataBindingComponent bindingComponent, View root) {
        return ViewDataBinding.mapBindings(bindingComponent, root, 11, INCLUDED_LAYOUTS, VIEW_ID_INDEX);
    }

    protected void executeBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
            // The flags are read and reset under the lock, so an invalidateAll running at the same
            // time is not lost between the read and the reset.
            this.dirtyFlags = 0L;
        }
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // requestRebind runs after the flag is set and outside the lock, so the scheduled pass
        // sees the binding as pending.
        this.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
