/*
 * Gives typed access to the brush size list of layout option_edit_photo_skin_retouch_blemish.
 * Instances come from inflating that layout or from wrapping a view already inflated from it.
 * Every factory overload reaches a library call keyed by the layout id, which returns the concrete
 * binding for it. The downcasts depend on that layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;

public abstract class OptionEditPhotoSkinRetouchBlemishBinding extends ViewDataBinding {
    /**
     * Final reference to the RecyclerView mapped from id brush_size_list. It is assigned once in
     * the constructor.
     */
    @NonNull
    public final RecyclerView brushSizeList;

    protected OptionEditPhotoSkinRetouchBlemishBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView brushSizeList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brushSizeList = brushSizeList;
    }

    @NonNull
    public static OptionEditPhotoSkinRetouchBlemishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, which is null unless DataBindingUtil.setDefaultComponent
        // was called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OptionEditPhotoSkinRetouchBlemishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (OptionEditPhotoSkinRetouchBlemishBinding) ViewDataBinding.inflateInternal(inflater, R.layout.option_edit_photo_skin_retouch_blemish, root, attachToRoot, component);
    }

    @NonNull
    public static OptionEditPhotoSkinRetouchBlemishBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params are not applied and the view stays
        // detached.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoSkinRetouchBlemishBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoSkinRetouchBlemishBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses the existing view tree. The layout id chooses the matching binding class.
        return (OptionEditPhotoSkinRetouchBlemishBinding) ViewDataBinding.bind(component, view, R.layout.option_edit_photo_skin_retouch_blemish);
    }
}
