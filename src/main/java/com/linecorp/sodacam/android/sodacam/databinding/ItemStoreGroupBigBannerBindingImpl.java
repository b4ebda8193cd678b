/*
 * Concrete binding for the large group banner item. mapBindings reads a six-slot array, with the
 * root FrameLayout at 0 and the five views listed by id at 1 to 5. The private constructor casts
 * each slot, in order, into the parent's fields. It then clears the root tag, ties the binding to
 * the root and calls invalidateAll. That schedules a rebind which, with no variables or observed
 * fields, only clears mDirtyFlags.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.StoreIndicator;

/**
 * item_store_group_big_banner has no variables: it only holds the views with ids, and binding does nothing.
 */
public class ItemStoreGroupBigBannerBindingImpl extends ItemStoreGroupBigBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id's value is the slot its view takes, so adding a view means a new slot, a larger
        // array size and a new cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_banner, 1);
        sViewsWithIds.put(R.id.store_indicator, 2);
        sViewsWithIds.put(R.id.subscription_btn, 3);
        sViewsWithIds.put(R.id.subscription_btn_image, 4);
        sViewsWithIds.put(R.id.subscription_btn_text, 5);
    }

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1;

    public ItemStoreGroupBigBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root plus five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemStoreGroupBigBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ViewPager2) bindings[1]
            , (StoreIndicator) bindings[2]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]);
        this.mboundView0 = (FrameLayout) bindings[0];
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
        // No variables exist, so the value is not kept whatever its id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
