/*
 * Binds the subscription dialog's view tree to typed fields and keeps the binding of an included
 * bottom layout in step with this one. The constructor walks the root once into a nine-slot array
 * and casts each slot into a base-class field. It then makes the included binding a child of this
 * one and marks everything dirty. Dirty bits sit in dirtyFlags under this object's lock.
 * Invalidation, pending checks, the lifecycle owner and each rebind are passed on to the child, so
 * the child is rebound whenever this binding executes.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.linecorp.sodacam.android.splash.AVFMediaPlayer;

public class SubscriptionNewUserDialogFragmentBindingImpl extends SubscriptionNewUserDialogFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    static {
        // Nine slots: slot 0 is the root, slot 1 the FrameLayout that holds the include, slot 2
        // the included binding, and slots 3 to 8 the views with ids mapped below.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(9);
        // The view in slot 1 holds one include of subscribe_bottom_layout, and the binding for
        // that include goes into slot 2.
        includedLayouts.setIncludes(1, new String[]{"subscribe_bottom_layout"}, new int[]{2},
                new int[]{com.fendezo.soda.android.R.layout.subscribe_bottom_layout});
        // Slot numbers here must agree with the casts in the private constructor, or construction
        // fails with a ClassCastException; for example, btn_close is slot 8 and becomes the
        // ImageButton argument.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.fendezo.soda.android.R.id.video_view, 3);
        viewIdMap.put(com.fendezo.soda.android.R.id.video_place_holder, 4);
        viewIdMap.put(com.fendezo.soda.android.R.id.subscription_pager, 5);
        viewIdMap.put(com.fendezo.soda.android.R.id.loading_layout, 6);
        viewIdMap.put(com.fendezo.soda.android.R.id.loading_icon, 7);
        viewIdMap.put(com.fendezo.soda.android.R.id.btn_close, 8);
    }

    private long dirtyFlags;
    private final  ConstraintLayout rootLayout;

    public  SubscriptionNewUserDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }
    private  SubscriptionNewUserDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for bottomLayout, which is the case
        // handled in onFieldChange.
        super(bindingComponent, root, 1
                , (ImageButton) bindings[8]
                , (ImageView) bindings[7]
                , (FrameLayout) bindings[6]
                , (SubscribeBottomLayoutBinding) bindings[2]
                , (FrameLayout) bindings[1]
                , (ViewPager2) bindings[5]
                , (ImageView) bindings[4]
                , (AVFMediaPlayer) bindings[3]
        );
        this.dirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the binding marker tag on the root layout now that mapBindings has read it.
        this.rootLayout.setTag(null);
        // Makes bottomLayout a child of this binding, so a rebind it requests is routed through
        // this one.
        setContainedBinding(this.bottomLayout);
        this.playerLayout.setTag(null);
        // Stores this binding on the root view so that it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-invalidate flag, and bit 0x1 is kept for changes in
                // bottomLayout, as the flag mapping below records.
                this.dirtyFlags = 2L;
        }
        // The child is invalidated as well, so that its views are also refreshed on the next pass.
        bottomLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // runs it.
        if (bottomLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same owner, so both bindings observe on one lifecycle.
        bottomLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomLayout((SubscribeBottomLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomLayout(SubscribeBottomLayoutBinding BottomLayout, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true, which lets the base class schedule a
        // rebind; any other field id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the work runs, so a change that arrives during this pass
            // sets fresh bits and triggers another pass.
            this.dirtyFlags = 0;
        }
        // Runs the child's pending bindings synchronously as part of this pass.
        executeBindingsOn(bottomLayout);
    }

    /* flag mapping
        flag 0 (0x1L): bottomLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
