/*
 * Concrete binding for the video retouch layout. The static table maps twenty-six view ids to
 * slots 2 through 27. mapBindings fills a twenty-eight-slot array whose slot 0 is the root and
 * whose slot 1 is an id-less view found by tag, and the private constructor casts every slot into
 * the superclass fields. Dirty state is one long guarded by this: invalidateAll sets bit 0 and
 * requests a rebind, and executeBindings just resets it because nothing is bound by expression.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView;
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public class FragmentVideoEditRetouchBindingImpl extends FragmentVideoEditRetouchBinding {

private final static ViewDataBinding.IncludedLayouts includedLayouts;
/**
 * View ids mapped to their index in the bindings array.
 */
private final static SparseIntArray viewIdToIndex;
static {
    includedLayouts = null;
    SparseIntArray viewsWithIds = new SparseIntArray();
    // Numbering starts at 2 because slot 0 is the root and slot 1 is contentLayout, which has no
    // id and so no entry here.
    viewsWithIds.put(R.id.bottom_actions, 2);
    viewsWithIds.put(R.id.face_guide_view, 3);
    viewsWithIds.put(R.id.drag_guide_view, 4);
    viewsWithIds.put(R.id.glass_layout, 5);
    viewsWithIds.put(R.id.glass_textureview, 6);
    viewsWithIds.put(R.id.glass_traking_mark_view, 7);
    viewsWithIds.put(R.id.undo_image_view, 8);
    viewsWithIds.put(R.id.redo_image_view, 9);
    viewsWithIds.put(R.id.compare_image_view, 10);
    viewsWithIds.put(R.id.guide_tooltip_text_view, 11);
    viewsWithIds.put(R.id.no_face_tooltip_text_view, 12);
    viewsWithIds.put(R.id.invalid_touch_text_view, 13);
    viewsWithIds.put(R.id.play_image_view, 14);
    viewsWithIds.put(com.naver.gfpsdk.R.id.seek_bar, 15);
    viewsWithIds.put(R.id.time_text_view, 16);
    viewsWithIds.put(R.id.guide_line_top, 17);
    viewsWithIds.put(R.id.face_recycler_view, 18);
    viewsWithIds.put(R.id.loading_progress_view, 19);
    viewsWithIds.put(R.id.loading_text_view, 20);
    viewsWithIds.put(R.id.retry_layout, 21);
    viewsWithIds.put(R.id.retry_image_view, 22);
    viewsWithIds.put(R.id.retry_text_view, 23);
    viewsWithIds.put(R.id.area_brush_size, 24);
    viewsWithIds.put(R.id.brush_size_text_view, 25);
    viewsWithIds.put(R.id.brush_recycler_view, 26);
    viewsWithIds.put(R.id.txt_clustering_percent, 27);
    viewIdToIndex = viewsWithIds;
}
// views
private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

public FragmentVideoEditRetouchBindingImpl(DataBindingComponent bindingComponent, View root) {
// 28 is the root plus contentLayout plus the 26 ids; a new id needs a table entry and a larger
// count, or its slot falls outside the array.
this(bindingComponent, root, mapBindings(bindingComponent, root, 28, includedLayouts, viewIdToIndex));
}
private FragmentVideoEditRetouchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
// Arguments are in superclass declaration order, so slots jump around: contentLayout is slot 1,
// areaBrushSize 24, bottomActions 2, undoImageView 8.
super(bindingComponent, root, 0
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
, (android.widget.LinearLayout) bindings[24]
, (android.view.View) bindings[2]
, (com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView) bindings[26]
, (android.widget.TextView) bindings[25]
, (android.widget.ImageView) bindings[10]
, (com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView) bindings[4]
, (com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView) bindings[3]
, (com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView) bindings[18]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
, (com.linecorp.sodacam.android.edit.glass.GlassTextureView) bindings[6]
, (com.linecorp.sodacam.android.edit.glass.TrackingMarkView) bindings[7]
, (androidx.constraintlayout.widget.Guideline) bindings[17]
, (android.widget.TextView) bindings[11]
, (android.widget.TextView) bindings[13]
, (androidx.appcompat.widget.AppCompatImageView) bindings[19]
, (android.widget.TextView) bindings[20]
, (android.widget.TextView) bindings[12]
, (androidx.appcompat.widget.AppCompatImageView) bindings[14]
, (android.widget.ImageView) bindings[9]
, (androidx.appcompat.widget.AppCompatImageView) bindings[22]
, (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
, (android.widget.TextView) bindings[23]
, (com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar) bindings[15]
, (android.widget.TextView) bindings[16]
, (android.widget.TextView) bindings[27]
, (android.widget.ImageView) bindings[8]
);
// contentLayout has already been assigned by the super call; clearing its tag, like the root's
// below, removes the marker used to find it.
this.contentLayout.setTag(null);
this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
this.rootLayout.setTag(null);
setRootTag(root);
invalidateAll();
}

@Override
public void invalidateAll() {
synchronized(this) {
        // Only bit 0 is used; hasPendingBindings tests the whole long against zero.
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
// No variable is held, yet every call returns true without storing the value.
boolean variableSet = true;
    return variableSet;
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
// Always false: with zero local fields nothing is observed whose change could trigger a rebind.
return false;
}

@Override
protected void executeBindings() {
synchronized(this) {
    // Reset inside the lock, so an invalidateAll that runs before it is consumed here, while one
    // that runs after leaves a bind pending.
    this.dirtyFlags = 0;
}
}
// dirty flag
private  long dirtyFlags = 0xffffffffffffffffL;
}
