/*
 * Exposes the twenty-seven views of the fragment_video_edit_retouch layout as final typed fields,
 * among them custom drag and face guide views, a GlassTextureView with a TrackingMarkView, two
 * ItemClickRecyclerViews and a SodaPowerSeekBar. The Impl subclass resolves each view from its
 * bindings array and passes them to the protected constructor in declaration order, which assigns
 * each field once. Callers obtain an instance through the static inflate methods, which inflate
 * the layout via ViewDataBinding.inflateInternal and cast the result to this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView;
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public abstract class FragmentVideoEditRetouchBinding extends ViewDataBinding {
/**
 * Filled from slot 1, the only slot with no id in the Impl's table, so mapBindings locates it by
 * its tag rather than by id; the Impl clears that tag after construction.
 */
public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
public final android.widget.LinearLayout areaBrushSize;
/**
 * Held as a plain View, so no widget-specific methods are available without a cast.
 */
public final android.view.View bottomActions;
public final com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView brushRecyclerView;
public final android.widget.TextView brushSizeTextView;
public final android.widget.ImageView compareImageView;
public final com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView dragGuideView;
public final com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView faceGuideView;
public final com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView faceRecyclerView;
public final androidx.constraintlayout.widget.ConstraintLayout glassLayout;
public final com.linecorp.sodacam.android.edit.glass.GlassTextureView glassTextureView;
/**
 * Filled from the view with id glass_traking_mark_view, slot 7.
 */
public final com.linecorp.sodacam.android.edit.glass.TrackingMarkView glassTrackingMarkView;
/**
 * A Guideline only positions constraints and draws nothing; it is bound from slot 17.
 */
public final androidx.constraintlayout.widget.Guideline guideLineTop;
public final android.widget.TextView guideTooltipTextView;
public final android.widget.TextView invalidTouchTextView;
/**
 * loadingProgressView, playImageView and retryImageView are AppCompatImageViews, so the layout
 * must declare that class or a subclass for the Impl's casts to succeed.
 */
public final androidx.appcompat.widget.AppCompatImageView loadingProgressView;
public final android.widget.TextView loadingTextView;
public final android.widget.TextView noFaceTooltipTextView;
public final androidx.appcompat.widget.AppCompatImageView playImageView;
public final android.widget.ImageView redoImageView;
public final androidx.appcompat.widget.AppCompatImageView retryImageView;
public final androidx.constraintlayout.widget.ConstraintLayout retryLayout;
public final android.widget.TextView retryTextView;
/**
 * Slot 15, whose id is resolved through another package's R class.
 */
public final com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar seekBar;
public final android.widget.TextView timeTextView;
/**
 * Declared after timeTextView but bound from txt_clustering_percent, slot 27, the last slot in the
 * table.
 */
public final android.widget.TextView clusteringPercentText;
public final android.widget.ImageView undoImageView;
/**
 * The names the retouch fragment reads: the bottom bar (confirm, cancel, title) is the view bound
 * as bottom_actions, the title line is the time text, the dimmed controls are the content layout.
 */
public android.view.View getBottomLayout() { return bottomActions; }
public android.widget.TextView getTxtTitle() { return timeTextView; }
public android.view.View getControlLayout() { return contentLayout; }
public android.widget.TextView getTxtClusteringPercent() { return clusteringPercentText; }
public com.linecorp.sodacam.android.edit.glass.GlassTextureView getGlassTextureview() { return glassTextureView; }
public com.linecorp.sodacam.android.edit.glass.TrackingMarkView getGlassTrakingMarkView() { return glassTrackingMarkView; }
protected FragmentVideoEditRetouchBinding(Object _bindingComponent, View _root, int _localFieldCount
, androidx.constraintlayout.widget.ConstraintLayout contentLayout
, android.widget.LinearLayout areaBrushSize
, android.view.View bottomActions
, com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView brushRecyclerView
, android.widget.TextView brushSizeTextView
, android.widget.ImageView compareImageView
, com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchDragGuideView dragGuideView
, com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchFaceGuideView faceGuideView
, com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView faceRecyclerView
, androidx.constraintlayout.widget.ConstraintLayout glassLayout
, com.linecorp.sodacam.android.edit.glass.GlassTextureView glassTextureView
, com.linecorp.sodacam.android.edit.glass.TrackingMarkView glassTrackingMarkView
, androidx.constraintlayout.widget.Guideline guideLineTop
, android.widget.TextView guideTooltipTextView
, android.widget.TextView invalidTouchTextView
, androidx.appcompat.widget.AppCompatImageView loadingProgressView
, android.widget.TextView loadingTextView
, android.widget.TextView noFaceTooltipTextView
, androidx.appcompat.widget.AppCompatImageView playImageView
, android.widget.ImageView redoImageView
, androidx.appcompat.widget.AppCompatImageView retryImageView
, androidx.constraintlayout.widget.ConstraintLayout retryLayout
, android.widget.TextView retryTextView
, com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar seekBar
, android.widget.TextView timeTextView
, android.widget.TextView clusteringPercentText
, android.widget.ImageView undoImageView
) {
// The Impl passes 0 local fields, so no observable is ever registered through this binding.
super(_bindingComponent, _root, _localFieldCount);
this.contentLayout = contentLayout;
this.areaBrushSize = areaBrushSize;
this.bottomActions = bottomActions;
this.brushRecyclerView = brushRecyclerView;
this.brushSizeTextView = brushSizeTextView;
this.compareImageView = compareImageView;
this.dragGuideView = dragGuideView;
this.faceGuideView = faceGuideView;
this.faceRecyclerView = faceRecyclerView;
this.glassLayout = glassLayout;
this.glassTextureView = glassTextureView;
this.glassTrackingMarkView = glassTrackingMarkView;
this.guideLineTop = guideLineTop;
this.guideTooltipTextView = guideTooltipTextView;
this.invalidTouchTextView = invalidTouchTextView;
this.loadingProgressView = loadingProgressView;
this.loadingTextView = loadingTextView;
this.noFaceTooltipTextView = noFaceTooltipTextView;
this.playImageView = playImageView;
this.redoImageView = redoImageView;
this.retryImageView = retryImageView;
this.retryLayout = retryLayout;
this.retryTextView = retryTextView;
this.seekBar = seekBar;
this.timeTextView = timeTextView;
this.clusteringPercentText = clusteringPercentText;
this.undoImageView = undoImageView;
}
/**
 * Uses DataBindingUtil's default component; with attachToRoot true the inflated tree is added to
 * root.
 */
public static FragmentVideoEditRetouchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
}
/**
 * Any component object is handed through to inflateInternal; the cast holds only while the layout
 * resource maps to this binding type.
 */
public static FragmentVideoEditRetouchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
return (FragmentVideoEditRetouchBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_video_edit_retouch, root, attachToRoot, component);
}
}
