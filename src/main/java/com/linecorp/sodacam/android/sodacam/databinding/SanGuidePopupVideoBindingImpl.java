/*
 * Builds the concrete san_guide_popup_video binding. mapBindings fills three slots: the root goes
 * in 0, and the id-mapped image view and player go in 1 and 2. The private constructor sends slots
 * 1 and 2 to the parent and keeps the root privately as rootLayout. The only state is dirtyFlags:
 * invalidateAll sets it to 1 and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reads it under the same lock.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.linecorp.sodacam.android.splash.AVFMediaPlayer;

public class SanGuidePopupVideoBindingImpl extends SanGuidePopupVideoBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    /**
     * Holds the root view, since the parent exposes no field for it.
     */
    private final FrameLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // Slots 1 and 2 must match the argument positions below, and the count 3 passed to
        // mapBindings must stay one more than the largest slot.
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.image_view, 1);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.player, 2);
    }

    public SanGuidePopupVideoBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 3, INCLUDES, VIEWS_WITH_IDS));
    }

    private SanGuidePopupVideoBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Slot 1 becomes imageView and slot 2 becomes player. A view of another type in either
        // slot throws ClassCastException.
        super(dataBindingComponent, view, 0, (ImageView) bindings[1], (AVFMediaPlayer) bindings[2]);
        // Set to 1 by invalidateAll before the constructor returns.
        this.dirtyFlags = -1L;
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        return true;
    }
}
