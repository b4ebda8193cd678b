/*
 * Concrete binding for the group banner item. mapBindings fills a three-slot array from
 * sViewsWithIds, with the root FrameLayout at 0, the pager at 1 and the indicator at 2. The
 * constructor hands slots 2 and 1 to the parent in its parameter order. The binding has no
 * variables, so after the first invalidateAll the only work left is clearing the dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.StoreIndicator;

/**
 * item_store_group_banner has no variables: it only holds the views with ids, and binding does nothing.
 */
public class ItemStoreGroupBannerBindingImpl extends ItemStoreGroupBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Keys are view ids and values are slots; rc_banner must stay at 1 and indicator at 2 to
        // match the casts below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rc_banner, 1);
        sViewsWithIds.put(R.id.indicator, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;

    private long mDirtyFlags = -1;

    public ItemStoreGroupBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 = the root plus two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemStoreGroupBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (StoreIndicator) bindings[2]
            , (ViewPager2) bindings[1]);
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to write into the views; resetting the flag is what makes
            // hasPendingBindings false again.
            mDirtyFlags = 0;
        }
    }
}
