/*
 * Data-binding class for a makeup item layout that has no variables or expressions. The static
 * viewIndexMap gives each child view id a slot in the 13-entry array that mapBindings fills from
 * the view tree, with slot 0 holding the root RelativeLayout. The private constructor casts those
 * slots into the fields of DataBindingBase2. dirtyFlags only records whether a rebind is pending:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it without binding
 * anything.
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

public class MakeUpItemBinding extends DataBindingBase2 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    /**
     * Starts as -1, with all bits set, so the binding counts as dirty before invalidateAll runs.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        viewIndexMap.put(R.id.make_up_group_divider_front, 1);
        viewIndexMap.put(R.id.make_up_item_main, 2);
        viewIndexMap.put(R.id.make_up_item_view, 3);
        viewIndexMap.put(R.id.make_up_image_view, 4);
        viewIndexMap.put(R.id.make_up_checked, 5);
        viewIndexMap.put(R.id.status_shadow, 6);
        viewIndexMap.put(R.id.downloading_icon, 7);
        viewIndexMap.put(R.id.makeup_download_view, 8);
        viewIndexMap.put(R.id.makeup_item_new_mark, 9);
        viewIndexMap.put(R.id.make_up_text_view, 10);
        viewIndexMap.put(R.id.makeup_default_item, 11);
        viewIndexMap.put(R.id.makeup_group_divider_back, 12);
    }

    public MakeUpItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 13 is the slot count: the root plus the twelve mapped views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, includedLayouts, viewIndexMap));
    }

    private MakeUpItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are passed in the superclass constructor's order, not slot order. Adding a view
        // means updating both the map and this list.
        super(bindingComponent, view, 0, (ImageView) bindings[7], (ImageView) bindings[5], (View) bindings[1], (ImageView) bindings[4], (FrameLayout) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[10], (ImageView) bindings[11], (ImageView) bindings[8], (View) bindings[12], (ImageView) bindings[9], (View) bindings[6]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag(view) ties the view tree to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks the binding dirty at creation so the first rebind is scheduled.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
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
    protected boolean onFieldChange(int index, Object obj, int fieldId) {
        // No observable fields are bound, so a field change never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id without storing the value.
        return true;
    }
}
