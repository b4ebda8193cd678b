/*
 * Concrete binding for fragment_edit_confirm. It finds the four id-bearing views in one
 * mapBindings pass, using the id-to-slot table, and passes them up to the typed fields. The layout
 * has no variables, so its only state is one dirty flag: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reports it.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.share.ui.BottomShareView;

public class FragmentEditConfirmBindingImpl extends FragmentEditConfirmBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.compose_view, 1);
        sViewsWithIds.put(R.id.inter_ad_container, 2);
        sViewsWithIds.put(R.id.bg_share_view, 3);
        sViewsWithIds.put(R.id.bottom_share, 4);
    }

    public FragmentEditConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at index 0 plus the four ids mapped above at 1 to 4. A view whose id
        // is missing from the layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentEditConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matches the parameter order, so slot 1 goes to composeView and so on, up to
        // slot 4 for bottomShare.
        super(bindingComponent, root, 0
            , (ComposeView) bindings[1]
            , (FrameLayout) bindings[2]
            , (View) bindings[3]
            , (BottomShareView) bindings[4]
            );
        ((FrameLayout) bindings[0]).setTag(null);
        // setRootTag stores this binding on the root under the data-binding key, which is how
        // DataBindingUtil.getBinding finds it later.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all 64 bits set (-1). The constructor's invalidateAll lowers it to bit 0, the
     * only flag in use.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
