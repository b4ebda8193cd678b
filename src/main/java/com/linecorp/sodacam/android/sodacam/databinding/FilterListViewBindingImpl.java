/*
 * Concrete binding for filter_list_view. A static id table assigns each of 14 views a slot,
 * mapBindings fills a 15-slot array from the inflated tree, and the constructor casts slots 1 to
 * 14 into the parent's fields. Slot 0, the root FrameLayout, only has its tag cleared and is not
 * stored. The binding starts dirty, and its rebind just resets the flag, because it holds no
 * variables or observed fields.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FilterListViewBindingImpl extends FilterListViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is the array slot for that id. For example, lock_icon is 11, so the
        // constructor's bindings[11] becomes lockIcon.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_divider, 1);
        sViewsWithIds.put(R.id.label_layout, 2);
        sViewsWithIds.put(R.id.content_frame, 3);
        sViewsWithIds.put(R.id.thumbnail_image, 4);
        sViewsWithIds.put(R.id.filter_image_view, 5);
        sViewsWithIds.put(R.id.filter_image, 6);
        sViewsWithIds.put(R.id.overlay_image, 7);
        sViewsWithIds.put(R.id.selected_icon, 8);
        sViewsWithIds.put(R.id.download_icon, 9);
        sViewsWithIds.put(R.id.loading_animation, 10);
        sViewsWithIds.put(R.id.lock_icon, 11);
        sViewsWithIds.put(R.id.favorite_icon, 12);
        sViewsWithIds.put(R.id.filter_text_view, 13);
        sViewsWithIds.put(R.id.bottom_divider, 14);
    }

    public FilterListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots: slot 0 for the root and slots 1 to 14 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FilterListViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is skipped in these arguments because the parent keeps no root field; a
        // mismatched view class fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (View) bindings[12]
            , (TextView) bindings[13]
            , (View) bindings[14]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        // Runs after the root's marker tag is cleared, and stores this binding on the root so the
        // view can give it back later.
        setRootTag(root);
        // Replaces the -1 initializer with 1 and asks for a rebind.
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
            // Any set bit means a rebind is pending, read under the same lock that writes the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every id as accepted, though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is written; the rebind only resets the flag.
            mDirtyFlags = 0;
        }
    }

    /**
     * Every bit is set until the constructor's invalidateAll leaves only bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
