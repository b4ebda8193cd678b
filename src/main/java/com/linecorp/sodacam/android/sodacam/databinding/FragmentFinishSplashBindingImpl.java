/*
 * Concrete binding for fragment_finish_splash. mapBindings puts the root in slot 0 and the three
 * id-bearing views in slots 1 to 3, and the constructor hands them to the superclass in the field
 * order it expects. The root doubles as rootLayout, so this class keeps no field for it. Its only
 * state is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;

/**
 * fragment_finish_splash has no variables: it only holds the views with ids, and binding does nothing.
 */
public class FragmentFinishSplashBindingImpl extends FragmentFinishSplashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Ids take slots in layout order: cutout_space 1, container 2, close_popup_text 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cutout_space, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.close_popup_text, 3);
    }

    /**
     * All bits set to start; the constructor's invalidateAll lowers it to bit 0.
     */
    private long mDirtyFlags = -1;

    public FragmentFinishSplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentFinishSplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes closePopupText, container, cutoutSpace, rootLayout, so the slots
        // are read in reverse: 3, 2, 1, then the root from 0.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (FrameLayout) bindings[2]
            , (View) bindings[1]
            , (ConstraintLayout) bindings[0]);
        // The root is reached through rootLayout because slot 0 went into that field.
        this.rootLayout.setTag(null);
        // Stores this binding on the root under the data-binding key for later lookup by
        // DataBindingUtil.getBinding.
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
        // Accepts any id but stores nothing.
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
