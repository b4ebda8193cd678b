/*
 * Concrete binding for the store content end screen, which owns one child binding for the
 * network-failure include. The constructor maps seven slots, links the child to this binding,
 * clears the tags on the root and the include host, and invalidates both bindings. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each pass the call on to the child. As
 * a result, parent and child are scheduled and settled together.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

public class StoreContentEndFragmentBindingImpl extends StoreContentEndFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags;
    private final FrameLayout rootLayout;

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(7);
        // Inside the view in slot 4 (the frame passed as networkErrorLayoutFrame), the include
        // layout_network_fail is inflated and its binding is placed in slot 1.
        INCLUDES.setIncludes(4, new String[]{"layout_network_fail"}, new int[]{1}, new int[]{com.fendezo.soda.android.R.layout.layout_network_fail});
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.close_button, 2);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.list, 3);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.use_layout, 5);
        VIEWS_WITH_IDS.put(com.fendezo.soda.android.R.id.use_text_view, 6);
    }

    public StoreContentEndFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        // The seven slots are: 0 for the root, 1 for the included binding, 4 for the include host,
        // and 2, 3, 5 and 6 for the ids listed above. The casts in the private constructor must
        // use the same indices.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, INCLUDES, VIEWS_WITH_IDS));
    }

    private StoreContentEndFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ImageView) bindings[2], (RecyclerView) bindings[3], (FrameLayout) bindings[4], (LayoutNetworkFailBinding) bindings[1], (View) bindings[5], (TextView) bindings[6]);
        this.dirtyFlags = -1L;
        // Makes this binding the child's container, so any rebind the child requests is routed
        // through this binding.
        setContainedBinding(this.networkFail);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.networkErrorLayoutFrame.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // Runs after the flag is cleared, so one pass of this binding also settles any pending
        // work in the child.
        ViewDataBinding.executeBindingsOn(this.networkFail);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.networkFail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.networkFail.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.networkFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        return true;
    }
}
