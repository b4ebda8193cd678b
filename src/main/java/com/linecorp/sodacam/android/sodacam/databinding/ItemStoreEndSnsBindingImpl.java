/*
 * Concrete binding for the SNS store item. mapBindings walks the inflated tree once and puts each
 * view in the slot given by sViewsWithIds, with the root LinearLayout in slot 0. The constructor
 * then casts the other slots into the parent's fields. With no variables or observed fields,
 * invalidateAll, hasPendingBindings and executeBindings only set, read and clear the dirty flag
 * under the object's lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * item_store_end_sns has no variables: it only holds the views with ids, and binding does nothing.
 */
public class ItemStoreEndSnsBindingImpl extends ItemStoreEndSnsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view id to array slot; slots 1 to 6 must line up with the casts in the private
        // constructor, and slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sns_image_layout, 1);
        sViewsWithIds.put(R.id.sns_image, 2);
        sViewsWithIds.put(R.id.sns_type, 3);
        sViewsWithIds.put(R.id.sns_id, 4);
        sViewsWithIds.put(R.id.sns_url, 5);
        sViewsWithIds.put(R.id.desc, 6);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1;

    public ItemStoreEndSnsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array length 7 is the six id slots plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemStoreEndSnsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: desc comes from slot 6,
        // snsId from slot 4, snsImage from slot 2, and so on.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[1]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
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
