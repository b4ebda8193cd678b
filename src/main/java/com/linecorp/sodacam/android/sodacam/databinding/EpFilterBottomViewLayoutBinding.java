/*
 * Abstract binding for ep_filter_bottom_view_layout that exposes nine views with ids as final
 * fields: two RecyclerViews, three FrameLayouts and four plain Views. The generated subclass
 * supplies them, in the declared order, through the protected constructor. Inflate overloads
 * create the binding from the layout id through inflateInternal, and bind overloads wrap an
 * inflated root through ViewDataBinding.bind. The shorter forms fall back to the default
 * component.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class EpFilterBottomViewLayoutBinding extends ViewDataBinding {
    /**
     * Typed only as View, so callers that need a more specific type must cast it.
     */
    @NonNull
    public final View filterStoreView;
    @NonNull
    public final FrameLayout filterSelectGroup;
    @NonNull
    public final RecyclerView editFilterListView;
    @NonNull
    public final RecyclerView editFilterCategoryRecyclerView;
    @NonNull
    public final FrameLayout filterFavoriteShortcutView;
    @NonNull
    public final View filterFavoriteShorcutStar;
    @NonNull
    public final FrameLayout filterDownloadingView;
    @NonNull
    public final View downloadingIcon;
    @NonNull
    public final View filterNetworkFailView;

    /**
     * Nine positional arguments, several sharing a type, such as the two RecyclerViews and three
     * FrameLayouts, so a swapped order still compiles but wires the wrong views.
     */
    protected EpFilterBottomViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, View filterStoreView, FrameLayout filterSelectGroup, RecyclerView editFilterListView, RecyclerView editFilterCategoryRecyclerView, FrameLayout filterFavoriteShortcutView, View filterFavoriteShorcutStar, FrameLayout filterDownloadingView, View downloadingIcon, View filterNetworkFailView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterStoreView = filterStoreView;
        this.filterSelectGroup = filterSelectGroup;
        this.editFilterListView = editFilterListView;
        this.editFilterCategoryRecyclerView = editFilterCategoryRecyclerView;
        this.filterFavoriteShortcutView = filterFavoriteShortcutView;
        this.filterFavoriteShorcutStar = filterFavoriteShorcutStar;
        this.filterDownloadingView = filterDownloadingView;
        this.downloadingIcon = downloadingIcon;
        this.filterNetworkFailView = filterNetworkFailView;
    }

    @NonNull
    public static EpFilterBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EpFilterBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (EpFilterBottomViewLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ep_filter_bottom_view_layout, root, attachToRoot, component);
    }

    @NonNull
    public static EpFilterBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params from the XML are dropped and the
        // caller supplies params when adding the view.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static EpFilterBottomViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EpFilterBottomViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is expected to be the root of this layout, as ViewDataBinding.bind picks the
        // binding by that id.
        return (EpFilterBottomViewLayoutBinding) ViewDataBinding.bind(component, view, R.layout.ep_filter_bottom_view_layout);
    }
}
