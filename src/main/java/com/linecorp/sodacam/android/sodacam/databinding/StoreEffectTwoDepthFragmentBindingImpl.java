/*
 * Concrete binding for the effect two-depth screen, owning one child binding for the
 * network-failure include. Construction maps the view tree into eight slots, registers the child
 * so that its changes arrive in onFieldChange, then invalidates both bindings. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to the child, so the
 * binding scheduler handles parent and child as one unit.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public class StoreEffectTwoDepthFragmentBindingImpl extends StoreEffectTwoDepthFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 8 slots are laid out as follows: 0 is the root, 1 is the view holding the include, 2
        // receives the included binding, and 3 to 7 are the ids listed below. That is why
        // mapBindings is passed 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Inside the view in slot 1, the include named layout_network_fail is inflated from
        // R.layout.layout_network_fail and its binding is placed in slot 2.
        sIncludes.setIncludes(1, 
            new String[] {"layout_network_fail"},
            new int[] {2},
            new int[] {R.layout.layout_network_fail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_layout, 3);
        sViewsWithIds.put(R.id.close_btn, 4);
        sViewsWithIds.put(com.facebook.R.id.title, 5);
        sViewsWithIds.put(R.id.effect_list, 6);
        sViewsWithIds.put(R.id.content_end_container, 7);
    }
    // views
    private final ConstraintLayout mboundView0;

    public StoreEffectTwoDepthFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private StoreEffectTwoDepthFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, reserving field id 0 for the included binding. As with
        // the other casts, each index must match the slot tables above.
        super(bindingComponent, root, 1
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[7]
            , (RecyclerView) bindings[6]
            , (LayoutNetworkFailBinding) bindings[2]
            , (FrameLayout) bindings[1]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[3]
            );
        // Registers the child as observed field 0, so a change in it calls onFieldChange with
        // localFieldId 0. Without this call the parent would never hear about the child's changes.
        setContainedBinding(this.networkFailLayout);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // containerLayout had no id entry and was found through its tag during mapping, so its tag
        // is cleared here just like the root's.
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. Plain assignment replaces any pending 0x1, which is
                // fine because 0x2 covers it. The child is invalidated separately because the
                // parent's flag alone does not rebind it.
                mDirtyFlags = 0x2L;
        }
        networkFailLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work is reported if either binding is dirty. For example, parent flags of 0 with
        // a dirty child still return true.
        if (networkFailLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so any LiveData it observes follows the same lifecycle as
        // this screen.
        networkFailLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override

    protected void executeBindings() {
            synchronized(this) {
                    mDirtyFlags = 0;
            }
        // After the parent's flags are cleared, the child's pending bindings run, so a single pass
        // of the parent also settles the child.
        executeBindingsOn(networkFailLayout);
    }


    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the only registered field, the included binding. Any other id returns false,
        // which means no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onLayoutNetworkFailChanged((LayoutNetworkFailBinding) object, fieldId);
        }
        return false;
    }



    private boolean onLayoutNetworkFailChanged(LayoutNetworkFailBinding ViewModel, int fieldId) {
        switch (fieldId) {
            // field id 0 stands for a change of the whole included binding
            case 0: {
                synchronized(this) {
                    // Sets flag 0 (0x1) for networkFailLayout. Returning true tells the library to
                    // schedule a rebind, while a fieldId other than 0 falls through to false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): networkFailLayout
    flag mapping end*/
}
