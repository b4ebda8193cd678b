/*
 * Concrete binding for the effect item layout. The constructor walks the inflated tree once,
 * collects the views into a slot array, hands them to the parent's fields and then marks the
 * binding dirty. The layout binds no variables or expressions. So invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one bit, and they never change a
 * view.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.EffectBeforeAfterImageView;
import com.fendezo.soda.android.R;

public class StoreEffectTwoDepthViewHolderBindingImpl extends StoreEffectTwoDepthViewHolderBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so the five ids here take slots 1 to 5 and the array needs 6 entries, which is the count
        // passed in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_layout, 1);
        sViewsWithIds.put(R.id.image_view, 2);
        sViewsWithIds.put(R.id.before_after_image_view, 3);
        sViewsWithIds.put(com.facebook.R.id.title, 4);
        sViewsWithIds.put(R.id.use_count, 5);
    }
    // views
    private final  ConstraintLayout mboundView0;

    public StoreEffectTwoDepthViewHolderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the slot numbers above, not the parameter order. For example,
     * beforeAfterImageView comes from slot 3 while cardView (image_layout) comes from slot 1. A
     * wrong index fails with a ClassCastException during inflation.
     */
    private StoreEffectTwoDepthViewHolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EffectBeforeAfterImageView) bindings[3]
            , (CardView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root. setRootTag then stores this
        // binding on the root view so it can be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and stands for a full rebind. The field starts at all ones,
                // so hasPendingBindings already returns true before this line runs.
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
            // Stores nothing and reports every id as set, because this binding has no variables.
            return variableSet;
    }


    @Override

    protected void executeBindings() {
            synchronized(this) {
                    // Only clears the flags, because there are no expressions to write into the
                    // views.
                    mDirtyFlags = 0;
            }
    }


    @Override

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0, nothing is registered that could report a
        // change.
        return false;
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
