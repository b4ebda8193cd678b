/*
 * Holds typed references to the nineteen id-bearing views of the fragment_studio_template_search
 * layout, so callers reach them as fields instead of calling findViewById. The Impl subclass
 * supplies each view from its bindings array and passes them to the protected constructor, which
 * stores each one once in a final field. The two static inflate methods are the entry points: they
 * inflate the layout through ViewDataBinding.inflateInternal and cast the result, which relies on
 * that layout producing a binding of this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class FragmentStudioTemplateSearchBinding extends ViewDataBinding {
/**
 * Each field below is set exactly once, in the constructor, from the matching slot of the Impl's
 * bindings array; for example btnNetworkErrorRetry comes from slot 18 and fragmentContainer from
 * slot 19.
 */
public final android.widget.TextView btnNetworkErrorRetry;
public final android.widget.TextView clearRecentBtn;
public final android.widget.TextView closeBtn;
public final android.widget.FrameLayout fragmentContainer;
public final androidx.recyclerview.widget.RecyclerView hotTagRecyclerView;
public final android.widget.TextView hotTagTitle;
public final android.widget.ImageView imgStudioSyncLoading;
public final androidx.constraintlayout.widget.ConstraintLayout layoutNetworkError;
public final androidx.constraintlayout.widget.ConstraintLayout layoutTopNavigation;
public final android.widget.TextView noResultText;
public final androidx.recyclerview.widget.RecyclerView recentSearchRecyclerView;
public final androidx.constraintlayout.widget.ConstraintLayout recentSearchTitle;
public final android.widget.LinearLayout searchBox;
public final android.widget.ImageView searchBoxClear;
public final android.widget.EditText searchBoxEditText;
public final androidx.constraintlayout.widget.ConstraintLayout searchDefaultLayout;
public final androidx.constraintlayout.widget.ConstraintLayout searchResultLayout;
/**
 * Typed as ItemClickRecyclerView rather than a plain RecyclerView, so the layout must use that
 * class for search_result_recycler_view or the cast in the Impl constructor fails.
 */
public final com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView searchResultRecyclerView;
public final android.widget.TextView txtNetworkErrorTitle;
protected FragmentStudioTemplateSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
, android.widget.TextView btnNetworkErrorRetry
, android.widget.TextView clearRecentBtn
, android.widget.TextView closeBtn
, android.widget.FrameLayout fragmentContainer
, androidx.recyclerview.widget.RecyclerView hotTagRecyclerView
, android.widget.TextView hotTagTitle
, android.widget.ImageView imgStudioSyncLoading
, androidx.constraintlayout.widget.ConstraintLayout layoutNetworkError
, androidx.constraintlayout.widget.ConstraintLayout layoutTopNavigation
, android.widget.TextView noResultText
, androidx.recyclerview.widget.RecyclerView recentSearchRecyclerView
, androidx.constraintlayout.widget.ConstraintLayout recentSearchTitle
, android.widget.LinearLayout searchBox
, android.widget.ImageView searchBoxClear
, android.widget.EditText searchBoxEditText
, androidx.constraintlayout.widget.ConstraintLayout searchDefaultLayout
, androidx.constraintlayout.widget.ConstraintLayout searchResultLayout
, com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView searchResultRecyclerView
, android.widget.TextView txtNetworkErrorTitle
) {
// The local field count is forwarded to ViewDataBinding; the Impl passes 0 because nothing
// observable is bound.
super(_bindingComponent, _root, _localFieldCount);
this.btnNetworkErrorRetry = btnNetworkErrorRetry;
this.clearRecentBtn = clearRecentBtn;
this.closeBtn = closeBtn;
this.fragmentContainer = fragmentContainer;
this.hotTagRecyclerView = hotTagRecyclerView;
this.hotTagTitle = hotTagTitle;
this.imgStudioSyncLoading = imgStudioSyncLoading;
this.layoutNetworkError = layoutNetworkError;
this.layoutTopNavigation = layoutTopNavigation;
this.noResultText = noResultText;
this.recentSearchRecyclerView = recentSearchRecyclerView;
this.recentSearchTitle = recentSearchTitle;
this.searchBox = searchBox;
this.searchBoxClear = searchBoxClear;
this.searchBoxEditText = searchBoxEditText;
this.searchDefaultLayout = searchDefaultLayout;
this.searchResultLayout = searchResultLayout;
this.searchResultRecyclerView = searchResultRecyclerView;
this.txtNetworkErrorTitle = txtNetworkErrorTitle;
}
/**
 * Uses the default DataBindingComponent registered with DataBindingUtil; attachToRoot follows
 * LayoutInflater, adding the inflated view to root when true.
 */
public static FragmentStudioTemplateSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
}
/**
 * The component is typed Object and passed unchanged to inflateInternal.
 */
public static FragmentStudioTemplateSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
return (FragmentStudioTemplateSearchBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_studio_template_search, root, attachToRoot, component);
}
}
