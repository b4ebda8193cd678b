/*
 * Concrete binding for the store filter item layout. The constructor maps the inflated views into
 * seven slots once, passes them to the parent's fields, clears the root's lookup tag and marks the
 * binding dirty. The layout has no variables or expressions. So invalidateAll, hasPendingBindings
 * and executeBindings only set, test and clear one bit.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.BeforeAfterImageView;
import com.fendezo.soda.android.R;

public class StoreFilterTwoDepthViewHolderBindingImpl extends StoreFilterTwoDepthViewHolderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to its slot. Slot 0 is the root, so the six ids fill slots 1 to 6 and
        // the array needs the 7 entries passed to mapBindings.
        sViewsWithIds.put(R.id.image_layout, 1);
        sViewsWithIds.put(R.id.image_view, 2);
        sViewsWithIds.put(R.id.beforeAfterImgView, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_sub_title, 5);
        sViewsWithIds.put(R.id.tv_use_count, 6);
    }
    // views
    private final  ConstraintLayout mboundView0;

    public StoreFilterTwoDepthViewHolderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StoreFilterTwoDepthViewHolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from the slot order. For example, subTitleView reads slot 5
        // (tv_sub_title) and titleView reads slot 4 (tv_title). Changing either table without the
        // other gives the wrong view or a ClassCastException.
        super(bindingComponent, root, 0
            , (BeforeAfterImageView) bindings[3]
            , (ConstraintLayout) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find the root; setRootTag then ties this binding to
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag. The field starts at all ones, so the binding counts as
                // pending even before this line runs.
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

    protected void executeBindings() {
            synchronized(this) {
                    // Only resets the flags; nothing is written to the views.
                    mDirtyFlags = 0;
            }
    }


    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since the local field count of 0 means no field is ever observed.
        return false;
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
