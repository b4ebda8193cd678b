/*
 * Creates the concrete binding for the template search layout. A static table assigns each of
 * nineteen view ids a slot from 1 to 19, and mapBindings walks the inflated tree into a
 * twenty-slot array with the root in slot 0. The private constructor casts those slots into the
 * superclass fields. A single long of dirty flags, guarded by synchronizing on this, tracks
 * whether a bind is pending: it is set on construction and by invalidateAll, and cleared by
 * executeBindings.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public class FragmentStudioTemplateSearchBindingImpl extends FragmentStudioTemplateSearchBinding {

private final static ViewDataBinding.IncludedLayouts includedLayouts;
/**
 * View ids mapped to their index in the bindings array.
 */
private final static SparseIntArray viewIdToIndex;
static {
    includedLayouts = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.layout_top_navigation, 1);
    viewsWithIds.put(R.id.search_box, 2);
    viewsWithIds.put(R.id.search_box_edit_text, 3);
    viewsWithIds.put(R.id.search_box_clear, 4);
    viewsWithIds.put(R.id.close_btn, 5);
    viewsWithIds.put(R.id.search_default_layout, 6);
    viewsWithIds.put(R.id.recent_search_title, 7);
    viewsWithIds.put(R.id.clear_recent_btn, 8);
    viewsWithIds.put(R.id.recent_search_recycler_view, 9);
    viewsWithIds.put(R.id.hot_tag_title, 10);
    viewsWithIds.put(R.id.hot_tag_recycler_view, 11);
    viewsWithIds.put(R.id.search_result_layout, 12);
    viewsWithIds.put(R.id.search_result_recycler_view, 13);
    viewsWithIds.put(R.id.no_result_text, 14);
    viewsWithIds.put(R.id.img_studio_sync_loading, 15);
    viewsWithIds.put(R.id.layout_network_error, 16);
    viewsWithIds.put(R.id.txt_network_error_title, 17);
    viewsWithIds.put(R.id.btn_network_error_retry, 18);
    viewsWithIds.put(R.id.fragment_container, 19);
    viewIdToIndex = viewsWithIds;
}
// views
private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

public FragmentStudioTemplateSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
// Twenty slots: slot 0 for the root plus the nineteen ids in the table, so a new id needs both a
// table entry and a larger count.
this(bindingComponent, root, mapBindings(bindingComponent, root, 20, includedLayouts, viewIdToIndex));
}
private FragmentStudioTemplateSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
// Arguments follow the superclass field order, not slot order, so each cast picks its slot by id:
// btnNetworkErrorRetry is slot 18, clearRecentBtn slot 8.
super(bindingComponent, root, 0
, (android.widget.TextView) bindings[18]
, (android.widget.TextView) bindings[8]
, (android.widget.TextView) bindings[5]
, (android.widget.FrameLayout) bindings[19]
, (androidx.recyclerview.widget.RecyclerView) bindings[11]
, (android.widget.TextView) bindings[10]
, (android.widget.ImageView) bindings[15]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
, (android.widget.TextView) bindings[14]
, (androidx.recyclerview.widget.RecyclerView) bindings[9]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
, (android.widget.LinearLayout) bindings[2]
, (android.widget.ImageView) bindings[4]
, (android.widget.EditText) bindings[3]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
, (com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView) bindings[13]
, (android.widget.TextView) bindings[17]
);
this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
this.rootLayout.setTag(null);
// Stores this binding on the root view after the root's own tag has been cleared above.
setRootTag(root);
// Marks everything dirty and schedules the first bind, so hasPendingBindings is true until
// executeBindings runs.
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
// No variable is stored: any id and value are accepted and the call always reports true.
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
