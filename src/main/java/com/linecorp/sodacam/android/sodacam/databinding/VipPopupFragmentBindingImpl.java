/*
 * Connects a popup layout to a SubscribeBottomViewModel and a FragmentActivity, and passes both
 * down to the included bottom layout while an included product layout is bound alongside.
 * mapBindings fills a 15-slot array: slots 0 and 1 hold the outer FrameLayout and LinearLayout,
 * slots 2 and 3 the included bindings, and slots 4 to 14 the views listed in sViewsWithIds.
 * Setters and child-change callbacks set bits in mDirtyFlags under the object's lock and request a
 * rebind. executeBindings later reads and clears those bits and forwards only the values whose
 * bits are set. The constructor calls invalidateAll, so the first pass pushes both values.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class VipPopupFragmentBindingImpl extends VipPopupFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 15 matches the slot count passed to mapBindings. Both includes are attached
        // under slot 1, with their layout names mapped to slots 2 and 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"vip_popup_product_layout", "subscribe_bottom_layout"},
            new int[] {2, 3},
            new int[] {com.fendezo.soda.android.R.layout.vip_popup_product_layout,
                com.fendezo.soda.android.R.layout.subscribe_bottom_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_popup_image, 4);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_popup_text, 5);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.vip_popup_close_button, 6);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.popup_icon_recycler_view, 7);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.subscription_button, 8);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.subscription_policy_layout, 9);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.subscription_policy_checkbox, 10);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.subscription_policy_text, 11);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.space_bottom, 12);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.loading_group, 13);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.loading_icon, 14);
    }
    private final FrameLayout mboundView0;
    private final LinearLayout mboundView1;

    public VipPopupFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private VipPopupFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching local field IDs 0 (bottomLayout)
        // and 1 (productLayout) handled in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (VipPopupProductLayoutBinding) bindings[2]
            , (android.view.View) bindings[12]
            , (SubscribeBottomLayoutBinding) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers both included bindings with this binding; their bindings are run from
        // executeBindings through executeBindingsOn.
        setContainedBinding(this.productLayout);
        setContainedBinding(this.bottomLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with the single 0x10 bit, which
                // executeBindings treats as both viewModel and activity changed. The children are
                // invalidated separately.
                mDirtyFlags = 0x10L;
        }
        productLayout.invalidateAll();
        bottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if this binding or either included binding still has unbound
            // changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (productLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The variable IDs 2 and 1 are the same IDs the two setters pass to notifyPropertyChanged.
        // Any other ID is ignored and reported as not set.
        if (2 == variableId) {
            setViewModel((com.linecorp.sodacam.android.vip.SubscribeBottomViewModel) variable);
        }
        else if (1 == variableId) {
            setActivity((androidx.fragment.app.FragmentActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.linecorp.sodacam.android.vip.SubscribeBottomViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks the view model for forwarding on the next executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setActivity(androidx.fragment.app.FragmentActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomLayout((SubscribeBottomLayoutBinding) object, fieldId);
            case 1 :
                return onChangeProductLayout((VipPopupProductLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomLayout(SubscribeBottomLayoutBinding BottomLayout, int fieldId) {
        // Only fieldId 0 marks the included layout dirty; other field IDs are ignored and return
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProductLayout(VipPopupProductLayoutBinding ProductLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner)
    {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the lifecycle owner on to both included bindings so their observations follow the
        // same owner.
        productLayout.setLifecycleOwner(lifecycleOwner);
        bottomLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during binding
        // sets fresh bits for the next pass instead of having them cleared here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.linecorp.sodacam.android.vip.SubscribeBottomViewModel viewModel = mViewModel;
        androidx.fragment.app.FragmentActivity activity = mActivity;
        // Worked example: after setViewModel alone the flags are 0x4, so 0x4 & 0x14 is nonzero and
        // the view model is forwarded, while 0x4 & 0x18 is 0 and the activity is not. After
        // invalidateAll the flags are 0x10, which passes both masks.
        long dirtyFlagsForIncludeLayout = dirtyFlags & 0x18L;
        if ((dirtyFlags & 0x14L) != 0) {
            this.bottomLayout.setViewModel(viewModel);
        }
        if (dirtyFlagsForIncludeLayout != 0) {
            this.bottomLayout.setActivity(activity);
        }
        // Both included bindings are run on every pass, even when no flag bit is set.
        executeBindingsOn(productLayout);
        executeBindingsOn(bottomLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomLayout
        flag 1 (0x2L): productLayout
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): activity
        flag 4 (0x10L): null
    flag mapping end*/
}
