/*
 * Gives typed access to the image and text views of the hot-keyword list item layout and inflates
 * that layout through the data binding library. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which builds the concrete binding for
 * R.layout.view_holder_studio_hot_keyword and fills the two final fields through the protected
 * constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ViewHolderStudioHotKeywordBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView text;

    protected ViewHolderStudioHotKeywordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView image, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.text = text;
    }

    @NonNull
    public static ViewHolderStudioHotKeywordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the library's default binding component when the caller has none to pass.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewHolderStudioHotKeywordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // As with LayoutInflater, root supplies layout parameters, and with attachToRoot true the
        // new view is also added to it.
        return ViewDataBinding.<ViewHolderStudioHotKeywordBinding>inflateInternal(inflater, R.layout.view_holder_studio_hot_keyword, root, attachToRoot, component);
    }
}
