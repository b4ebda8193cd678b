/*
 * Abstract binding for edit_video_beauty_touch_bottom_view_layout with no view fields, giving
 * callers typed inflate and bind entry points. Every inflate path ends in inflateInternal with
 * this layout id, and every bind path ends in ViewDataBinding.bind. The shorter overloads fill in
 * the default component, and the one-argument inflate also uses a null parent with no attach.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class EditVideoBeautyTouchBottomViewLayoutBinding extends ViewDataBinding {

    protected EditVideoBeautyTouchBottomViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static EditVideoBeautyTouchBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static EditVideoBeautyTouchBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id decides which binding subclass inflateInternal builds, so it must stay in
        // step with the layout file name.
        return (EditVideoBeautyTouchBottomViewLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.edit_video_beauty_touch_bottom_view_layout, root, attachToRoot, component);
    }

    @NonNull
    public static EditVideoBeautyTouchBottomViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static EditVideoBeautyTouchBottomViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static EditVideoBeautyTouchBottomViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is expected to be the root of this layout, since the binding is looked up by
        // that id.
        return (EditVideoBeautyTouchBottomViewLayoutBinding) ViewDataBinding.bind(component, view, R.layout.edit_video_beauty_touch_bottom_view_layout);
    }
}
