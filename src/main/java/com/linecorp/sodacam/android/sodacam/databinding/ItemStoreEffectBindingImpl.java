/*
 * Builds the effect item binding by mapping the inflated tree into seven slots and handing six of
 * them, cast to their view types, to the abstract parent. Slot 0 is the root ConstraintLayout,
 * which this class keeps privately, clears the tag of, and then tags with this binding through
 * setRootTag. The dirty-flag methods follow the same cycle as the other store item bindings:
 * invalidateAll sets the flag to 1 and requests a rebind, executeBindings resets it to 0, and both
 * take the instance lock. There are no variables or observables, so nothing else ever marks the
 * binding dirty.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.EffectBeforeAfterImageView;
import com.fendezo.soda.android.R;

public class ItemStoreEffectBindingImpl extends ItemStoreEffectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_view, 1);
        sViewsWithIds.put(R.id.image_layout, 2);
        sViewsWithIds.put(R.id.image_view, 3);
        sViewsWithIds.put(R.id.before_after_image_view, 4);
        // The title id is taken from a different resource class, named in full, while the other
        // ids use this file's R. Slot 5 is filled from the view that carries that exact id.
        sViewsWithIds.put(com.facebook.R.id.title, 5);
        sViewsWithIds.put(R.id.subtitle, 6);
    }

    public ItemStoreEffectBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: index 0 for the root plus the six ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemStoreEffectBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots are reordered into the parent's parameter order: 4 is the before-after image, 1
        // the card, 2 the image layout, 3 the image, 6 the subtitle and 5 the title.
        super(bindingComponent, root, 0, (EffectBeforeAfterImageView)bindings[4], (CardView)bindings[1], (ConstraintLayout)bindings[2], (AppCompatImageView)bindings[3], (TextView)bindings[6], (TextView)bindings[5]);
        dirtyFlags = -1L;
        rootLayout = (ConstraintLayout)bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this){
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this){
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
