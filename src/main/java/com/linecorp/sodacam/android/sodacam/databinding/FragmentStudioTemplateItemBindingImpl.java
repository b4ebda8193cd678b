/*
 * Binds a layout of four views under a ConstraintLayout root that has no variables or observed
 * fields. The static table maps each view id to a slot in the bindings array. The public
 * constructor fills that array with mapBindings and hands the slots to the superclass constructor.
 * The dirty flag records whether a bind pass is still due: construction marks the binding dirty
 * and requests a rebind, and executeBindings only clears the flag because there are no expressions
 * to apply.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.naver.gfpsdk.R;

public class FragmentStudioTemplateItemBindingImpl extends FragmentStudioTemplateItemBinding {

/**
 * Always null, so mapBindings looks for no included layouts.
 */
private final static ViewDataBinding.IncludedLayouts includedLayouts;
/**
 * View ids mapped to their index in the bindings array.
 */
private final static SparseIntArray viewIdToIndex;
static {
    includedLayouts = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
    // Slot 0 is kept for the root, so ids start at slot 1; the total of five slots is passed to
    // mapBindings below.
    viewsWithIds.put(R.id.texture_view, 1);
    viewsWithIds.put(com.fendezo.soda.android.R.id.btn_play, 2);
    viewsWithIds.put(com.fendezo.soda.android.R.id.loading_video_player, 3);
    viewsWithIds.put(com.fendezo.soda.android.R.id.img_preview, 4);
    viewIdToIndex = viewsWithIds;
}
// views
private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

public FragmentStudioTemplateItemBindingImpl(DataBindingComponent bindingComponent, View root) {
this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdToIndex));
}
private FragmentStudioTemplateItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
super(bindingComponent, root, 0
, (android.widget.ImageView) bindings[2]
, (android.widget.ImageView) bindings[4]
, (android.widget.ImageView) bindings[3]
, (com.linecorp.sodacam.android.studio.TemplateVideoPlayView) bindings[1]
);
this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
this.rootLayout.setTag(null);
setRootTag(root);
invalidateAll();
}

@Override
public void invalidateAll() {
synchronized(this) {
        // Bit 0 is the only flag used; any nonzero value makes hasPendingBindings report true
        // until executeBindings runs.
        dirtyFlags = 0x1L;
}
requestRebind();
}

@Override
public boolean hasPendingBindings() {
synchronized(this) {
if (dirtyFlags != 0) {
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
    this.dirtyFlags = 0;
}
}
// dirty flag
private  long dirtyFlags = 0xffffffffffffffffL;
}
