/*
 * Looks up the id-tagged views of layout_before_after by the slot each id gets in the static map.
 * It passes them, with the root, to the parent constructor. One dirty flag records whether a
 * rebind is owed: invalidateAll sets it, executeBindings only clears it, and hasPendingBindings
 * reads it, all under the lock on this.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.home.ui.TwoImageMaskView;

/**
 * layout_before_after has no variables: it only holds the views with ids, and binding does nothing.
 */
public class LayoutBeforeAfterBindingImpl extends LayoutBeforeAfterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mask_view, 1);
        sViewsWithIds.put(R.id.line_view, 2);
        sViewsWithIds.put(R.id.tv_before, 3);
        sViewsWithIds.put(R.id.tv_after, 4);
    }

    /**
     * -1 sets all 64 bits, so the binding reads as pending until the constructor's invalidateAll
     * lowers it to 0x1.
     */
    private long mDirtyFlags = -1;

    public LayoutBeforeAfterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutBeforeAfterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, so bindings[2] is the line view and
        // bindings[4] is tvAfter, as the map above assigns.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (View) bindings[2]
            , (TwoImageMaskView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[3]);
        // baseLayout is bindings[0], the root, so this clears the root's layout tag before
        // setRootTag records the binding.
        this.baseLayout.setTag(null);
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
            // Reads the flag under the same lock that the writers hold.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the entire pass, since no view takes bound data.
            mDirtyFlags = 0;
        }
    }
}
