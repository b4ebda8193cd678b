/*
 * Builds the binding for item_store_top_chart from an inflated tree. mapBindings fills six slots:
 * slot 0 the root ConstraintLayout, and slots 1 to 5 image_view, iv_vip_badge, rank_view,
 * title_view and use_view. The root goes to the parent as layout rather than into a private field.
 * The constructor clears its layout tag, stores this binding on it and schedules a first pass that
 * only resets the dirty flag.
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
import com.fendezo.soda.android.R;

/**
 * item_store_top_chart has no variables: it only holds the views with ids, and binding does nothing.
 */
public class ItemStoreTopChartBindingImpl extends ItemStoreTopChartBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.iv_vip_badge, 2);
        sViewsWithIds.put(R.id.rank_view, 3);
        sViewsWithIds.put(R.id.title_view, 4);
        sViewsWithIds.put(R.id.use_view, 5);
    }

    /**
     * -1 sets all bits until invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;

    public ItemStoreTopChartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root slot plus five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemStoreTopChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]);
        // Uses the inherited layout field, already assigned by the parent constructor, to clear
        // the root's tag.
        this.layout.setTag(null);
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
        // Any id is accepted and nothing stored, as the layout has no variables.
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
