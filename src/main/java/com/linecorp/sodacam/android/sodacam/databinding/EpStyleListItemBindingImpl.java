/*
 * Builds the ep_style_list_item binding. A static table gives each view id an array slot, and
 * mapBindings walks the inflated tree to fill 17 slots. The constructor casts those slots to their
 * view classes and hands them to the parent's fields, with the root in slot 0 and the 16 ids in
 * slots 1 to 16 in table order. The binding then marks itself dirty once, and executeBindings
 * clears that flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.fendezo.soda.android.R;

public class EpStyleListItemBindingImpl extends EpStyleListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the index the constructor casts. For example, style_text is 4,
        // so bindings[4] is cast to TextView and becomes styleText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_divider, 1);
        sViewsWithIds.put(R.id.default_item_view, 2);
        sViewsWithIds.put(R.id.style_image, 3);
        sViewsWithIds.put(R.id.style_text, 4);
        sViewsWithIds.put(R.id.select_icon, 5);
        sViewsWithIds.put(R.id.downloading_overlay, 6);
        sViewsWithIds.put(R.id.downloading_icon, 7);
        sViewsWithIds.put(R.id.download_failed_icon, 8);
        sViewsWithIds.put(R.id.download_icon, 9);
        sViewsWithIds.put(R.id.update_icon, 10);
        sViewsWithIds.put(R.id.favorite_icon, 11);
        sViewsWithIds.put(R.id.new_badge, 12);
        sViewsWithIds.put(R.id.vip_badge, 13);
        sViewsWithIds.put(R.id.sound_icon, 14);
        sViewsWithIds.put(R.id.debug_id_text, 15);
        sViewsWithIds.put(R.id.right_divider, 16);
    }

    public EpStyleListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 17 is the root slot plus the 16 table entries, so it must be at least the
        // highest slot, 16, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private EpStyleListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is observed, which is why onFieldChange never reacts.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (View) bindings[1]
            , (View) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (View) bindings[6]
            , (LottieAnimationView) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (View) bindings[12]
            , (View) bindings[13]
            , (View) bindings[14]
            , (TextView) bindings[15]
            , (View) bindings[16]
            );
        // Clears the layout marker tag on the root after mapBindings has used it.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Field initializers run right after super returns, so mDirtyFlags is already -1 here;
        // this sets it to 1 and schedules a rebind.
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
            // Any set bit means a rebind is pending. The check uses the same lock as invalidateAll
            // and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Answers true for every id, though the layout has no variables and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so there is no field whose change needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views; clearing the flag is the whole rebind, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    /**
     * All 64 bits are set until the constructor's invalidateAll narrows the value to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
