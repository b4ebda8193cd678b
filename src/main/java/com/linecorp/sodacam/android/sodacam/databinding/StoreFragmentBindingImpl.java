/*
 * Concrete binding for the main store screen, owning one child binding for the network-failure
 * include. The constructor maps six slots, registers the child as observed field 0 and invalidates
 * both bindings. From then on, invalidation, pending checks, lifecycle owner and execution are all
 * forwarded to the child, so parent and child are always rebound together.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public class StoreFragmentBindingImpl extends StoreFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 6 slots are laid out as follows: 0 is the root, 1 hosts the include, 2 receives the
        // included binding, and 3 to 5 come from the id table below.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, 
            new String[] {"layout_network_fail"},
            new int[] {2},
            new int[] {R.layout.layout_network_fail});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 3);
        sViewsWithIds.put(R.id.store_content_container, 4);
        sViewsWithIds.put(R.id.container, 5);
    }

    public StoreFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private StoreFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root from slot 0 becomes the public rootLayout, so this class has no separate
        // private root field. The 1 reserves field id 0 for the included binding.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[5]
            , (LayoutNetworkFailBinding) bindings[2]
            , (ConstraintLayout) bindings[0]
            , (RecyclerView) bindings[3]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[4]
            );
        // Without this registration, changes in the child would never reach onFieldChange.
        setContainedBinding(this.networkFailLayout);
        // Both views were found through their tags during mapping, so the tags are cleared.
        // setRootTag then ties this binding to the root.
        this.rootLayout.setTag(null);
        this.frameContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and overwrites any pending 0x1. The child has its own
                // flags and is invalidated separately.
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
        // Still true when the parent is clean but the child is dirty.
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
        // Passes the same owner so the child's LiveData observers follow this screen's lifecycle.
        networkFailLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override

    protected void executeBindings() {
            synchronized(this) {
                    mDirtyFlags = 0;
            }
        // Runs the child's pending bindings after clearing the parent's flags, so one parent pass
        // also settles the child.
        executeBindingsOn(networkFailLayout);
    }


    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only localFieldId 0, the included binding, is handled; other ids return false and
        // request no rebind.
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
                    // fieldId 0 sets flag 0x1 and returns true so a rebind is scheduled. Any other
                    // fieldId returns false.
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
