/*
 * Finds the before image, after image and label of layout_effect_before_after by the slots in the
 * static map and passes them to the parent. The ConstraintLayout root is kept privately. With no
 * variables, binding means only raising and clearing one dirty flag under the lock on this.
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
 * layout_effect_before_after has no variables: it only holds the views with ids, and binding does nothing.
 */
public class LayoutEffectBeforeAfterBindingImpl extends LayoutEffectBeforeAfterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.before_image, 1);
        sViewsWithIds.put(R.id.after_image, 2);
        // Slots: before 1, after 2, text 3; the constructor's casts depend on these.
        sViewsWithIds.put(R.id.text_view, 3);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * All bits set; the constructor's invalidateAll replaces this with 0x1.
     */
    private long mDirtyFlags = -1;

    public LayoutEffectBeforeAfterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutEffectBeforeAfterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // afterImage comes first in the parent's parameters, so bindings[2] is passed before
        // bindings[1].
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]);
        // The root must be a ConstraintLayout for this cast to succeed.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first pass, which only clears the flag.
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
        // Accepts any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the entire pass.
            mDirtyFlags = 0;
        }
    }
}
