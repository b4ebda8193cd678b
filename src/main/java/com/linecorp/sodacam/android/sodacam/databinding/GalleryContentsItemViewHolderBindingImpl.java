/*
 * Concrete binding for a gallery contents item. The constructor has mapBindings collect five views
 * into an array using the slots registered in the static block. It casts each slot to its view
 * type for the parent constructor, keeps the ConstraintLayout root privately and schedules a first
 * rebind. With no variables or observed fields, a rebind just clears the dirty flag.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.view.widget.RoundedConstraintLayout;

public class GalleryContentsItemViewHolderBindingImpl extends GalleryContentsItemViewHolderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        includedLayouts = null;
        viewsWithIds = new android.util.SparseIntArray();
        // Each value is the view's slot in the bindings array: thumbnail_layout 1, thumbnail 2,
        // gallery_new_badge 3 and title 4, with the root at 0.
        viewsWithIds.put(R.id.thumbnail_layout, 1);
        viewsWithIds.put(R.id.thumbnail, 2);
        viewsWithIds.put(R.id.gallery_new_badge, 3);
        viewsWithIds.put(com.facebook.R.id.title, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public GalleryContentsItemViewHolderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 matches slots 0 through 4, and the constructor below reads bindings[1] to
        // bindings[4] by these same numbers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }
    private GalleryContentsItemViewHolderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order: the badge comes from
        // slot 3, the thumbnail from 2, the layout from 1 and the title from 4. Swapping indices 2
        // and 3 would still compile but silently exchange the two ImageViews.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (com.linecorp.sodacam.android.view.widget.RoundedConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
