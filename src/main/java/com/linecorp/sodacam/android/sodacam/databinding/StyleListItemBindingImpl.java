/*
 * Maps an inflated style list item into the eighteen view fields of StyleListItemBinding. The
 * static table assigns slots 1 to 17 to view ids, mapBindings collects the views into an 18-slot
 * array with the root at slot 0, and the constructor passes each slot to the matching parent
 * parameter. With no variables or observed fields, the remaining overrides only manage the dirty
 * flag that marks a pending rebind.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public class StyleListItemBindingImpl extends StyleListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot order follows this table, not the parent's parameter list. For example, style_image
        // is slot 3 but the eleventh view argument, and slot 17 (style_default_item) is the sixth.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.left_divider, 1);
        sViewsWithIds.put(R.id.right_divider, 2);
        sViewsWithIds.put(R.id.style_image, 3);
        sViewsWithIds.put(R.id.debug_id_text_view, 4);
        sViewsWithIds.put(R.id.style_select_icon, 5);
        sViewsWithIds.put(R.id.style_text, 6);
        sViewsWithIds.put(R.id.style_download_failed_icon, 7);
        sViewsWithIds.put(R.id.status_shadow, 8);
        sViewsWithIds.put(R.id.style_downloading_icon, 9);
        sViewsWithIds.put(R.id.style_download_icon, 10);
        sViewsWithIds.put(R.id.style_update_icon, 11);
        sViewsWithIds.put(R.id.style_sound_icon, 12);
        sViewsWithIds.put(R.id.style_favorite_icon, 13);
        sViewsWithIds.put(R.id.style_vip_badge, 14);
        sViewsWithIds.put(R.id.style_new_badge, 15);
        sViewsWithIds.put(R.id.shadow_guide_line, 16);
        sViewsWithIds.put(R.id.style_default_item, 17);
    }

    // dirty flag
    private long dirtyFlags = -1;

    public StyleListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is one root slot plus the 17 ids in the table. The constructor's slot indexes must
        // stay within that length.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private StyleListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast checks the found view's class, so a layout element of another type fails here
        // with ClassCastException. Two ImageView slots swapped in this list would still pass.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[1]
                , (android.view.View) bindings[2]
                , (android.view.View) bindings[16]
                , (android.view.View) bindings[8]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[10]
                , (com.airbnb.lottie.LottieAnimationView) bindings[9]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[15]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.ImageView) bindings[14]
        );
        // rootLayout is the parent's field, which the super call has already set from bindings[0],
        // so it can be cleared here.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 1 with a rebind requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
