/*
 * Builds the concrete unlock binding. The static table gives the five view ids slots 1 to 5,
 * mapBindings collects a six-slot array with the root ConstraintLayout in slot 0, and the private
 * constructor casts each slot into the matching superclass field. Bind state is a dirty-flag long
 * guarded by this: it is set at construction and by invalidateAll, and executeBindings only clears
 * it because no expressions are bound.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FragmentUnlockVipBindingImpl extends FragmentUnlockVipBinding {

private final static ViewDataBinding.IncludedLayouts includedLayouts;
/**
 * View ids mapped to their index in the bindings array.
 */
private final static SparseIntArray viewIdToIndex;
static {
    includedLayouts = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.layout_popup, 1);
    // The title id is resolved through another package's R class; the slot number, not the id's
    // source, decides which field receives the view.
    viewsWithIds.put(com.facebook.R.id.title, 2);
    viewsWithIds.put(R.id.desc, 3);
    viewsWithIds.put(R.id.btn_use, 4);
    viewsWithIds.put(R.id.btn_close, 5);
    viewIdToIndex = viewsWithIds;
}
// views
private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

public FragmentUnlockVipBindingImpl(DataBindingComponent bindingComponent, View root) {
this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdToIndex));
}
private FragmentUnlockVipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
super(bindingComponent, root, 0
, (android.widget.ImageView) bindings[5]
, (android.widget.TextView) bindings[4]
, (android.widget.TextView) bindings[3]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
, (android.widget.TextView) bindings[2]
);
this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
// Clearing the root's tag removes the marker mapBindings read; setRootTag then records this
// binding on root for later lookup.
this.rootLayout.setTag(null);
setRootTag(root);
invalidateAll();
}

@Override
public void invalidateAll() {
synchronized(this) {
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
