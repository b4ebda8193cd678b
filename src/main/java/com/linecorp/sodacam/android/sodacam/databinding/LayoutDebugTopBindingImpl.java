/*
 * Maps the three id-tagged views of layout_debug_top and the LinearLayout root into a four-slot
 * array. It passes the views to the parent and keeps the root privately. With nothing to bind, the
 * single dirty flag only records whether an invalidateAll is still waiting for an executeBindings
 * pass.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.debug.DebugCircleColorView;

/**
 * layout_debug_top has no variables: it only holds the views with ids, and binding does nothing.
 */
public class LayoutDebugTopBindingImpl extends LayoutDebugTopBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.circle_color_view, 1);
        sViewsWithIds.put(R.id.debug_menu_start_button, 2);
        // Slots: circle 1, menu button 2, fake subscription check box 3; the constructor's casts
        // depend on these.
        sViewsWithIds.put(R.id.debug_fake_subscription_button, 3);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * All bits set until invalidateAll in the constructor lowers it to 0x1.
     */
    private long mDirtyFlags = -1;

    public LayoutDebugTopBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutDebugTopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes circle, check box and button, so slots 1, 3 and 2 are passed in that
        // order.
        super(bindingComponent, root, 0
            , (DebugCircleColorView) bindings[1]
            , (CheckBox) bindings[3]
            , (Button) bindings[2]);
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root after the root's layout tag has been cleared.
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
        // Accepts any id and ignores the value.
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
