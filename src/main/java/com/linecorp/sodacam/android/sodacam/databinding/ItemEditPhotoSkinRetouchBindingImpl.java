/*
 * Maps the skin-retouch item into seven slots with mapBindings: slot 0, the root ConstraintLayout,
 * is passed to super first and also kept in mboundView0, and slots 1 to 6 follow the id table as
 * an overlay view, four ImageViews and an AutoFitTextView. The private constructor then clears the
 * root's tag, stores this binding on the root and schedules a first rebind, which only resets the
 * flags.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * item_edit_photo_skin_retouch: the views ItemEditPhotoSkinRetouchBinding holds, looked up by their ids; no variables, so binding does nothing.
 */
public class ItemEditPhotoSkinRetouchBindingImpl extends ItemEditPhotoSkinRetouchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay_view, 1);
        // first_icon_view takes slot 2, the first ImageView argument; the four icon ids fill slots
        // 2 to 5 in order.
        sViewsWithIds.put(R.id.first_icon_view, 2);
        sViewsWithIds.put(R.id.second_icon_view, 3);
        sViewsWithIds.put(R.id.third_icon_view, 4);
        sViewsWithIds.put(R.id.fourth_icon_view, 5);
        sViewsWithIds.put(R.id.text_view, 6);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * -1 has every bit set; the initializer runs once super returns, and invalidateAll then
     * replaces it with 0x1L.
     */
    private long mDirtyFlags = -1;

    public ItemEditPhotoSkinRetouchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemEditPhotoSkinRetouchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A root that is not a ConstraintLayout, or a slot holding the wrong view type, throws
        // ClassCastException here.
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (android.view.View) bindings[1], (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[3], (android.widget.ImageView) bindings[4], (android.widget.ImageView) bindings[5], (com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView) bindings[6]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            // Read under the same lock that invalidateAll and executeBindings write under.
            return mDirtyFlags != 0;
        }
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
