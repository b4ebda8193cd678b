/*
 * Gives typed access to the seek bar of layout option_edit_photo_retouch_auto_slide. Instances are
 * made by inflating the layout or by wrapping a view already inflated from it. Each overload
 * funnels into a library call keyed by that layout id, which creates the matching concrete
 * binding. That is why the casts back to this type hold.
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
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;

public abstract class OptionEditPhotoRetouchAutoSlideBinding extends ViewDataBinding {
    /**
     * Set once in the constructor from the view the subclass mapped under id seek_bar.
     */
    @NonNull
    public final SodaPowerSeekBar seekBar;

    protected OptionEditPhotoRetouchAutoSlideBinding(Object _bindingComponent, View _root, int _localFieldCount, SodaPowerSeekBar seekBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seekBar = seekBar;
    }

    @NonNull
    public static OptionEditPhotoRetouchAutoSlideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component, null unless set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static OptionEditPhotoRetouchAutoSlideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (OptionEditPhotoRetouchAutoSlideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.option_edit_photo_retouch_auto_slide, root, attachToRoot, component);
    }

    @NonNull
    public static OptionEditPhotoRetouchAutoSlideBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout params are dropped and the view is not attached
        // anywhere.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoRetouchAutoSlideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static OptionEditPhotoRetouchAutoSlideBinding bind(@NonNull View view, @Nullable Object component) {
        // Attaches to an already inflated tree. The layout id selects the binding class.
        return (OptionEditPhotoRetouchAutoSlideBinding) ViewDataBinding.bind(component, view, R.layout.option_edit_photo_retouch_auto_slide);
    }
}
