/*
 * A concrete binding for edit_enhance_list_item that only locates views, since the layout binds no
 * variables and observes no fields. mapBindings walks the root and fills a seven-slot array, with
 * slot 0 for the root and slots 1 to 6 for the ids in sViewsWithIds. The private constructor casts
 * those slots into the parent's view fields. mDirtyFlags, guarded by the object's lock, marks a
 * pending rebind from invalidateAll until executeBindings clears it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView;

public class EditEnhanceListItemBindingImpl extends EditEnhanceListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; the constructor reads slots by
        // these numbers, so the two must stay in step.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.fendezo.soda.android.R.id.img_thumbnail, 1);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.none_view, 2);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.selected_view, 3);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.retry_icon, 4);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.downloading_icon, 5);
        sViewsWithIds.put(com.fendezo.soda.android.R.id.txt_name, 6);
    }
    // views
    private final ConstraintLayout mboundView0;

    public EditEnhanceListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EditEnhanceListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order: slot 5 goes
        // to downloadingIcon first, then slots 1, 2, 4, 3 and 6.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[3]
            , (com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then stores this binding on it so the binding
        // can later be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set mDirtyFlags to all ones, since initializers run
        // once super returns; this leaves only bit 1 set and queues a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so executing only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
