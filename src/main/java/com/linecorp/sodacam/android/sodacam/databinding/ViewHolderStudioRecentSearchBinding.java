/*
 * Gives typed access to the image and text views of the recent-search list item layout and
 * inflates that layout through the data binding library. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.view_holder_studio_recent_search, which creates
 * the concrete binding and fills the final fields. The text field is an AppCompatTextView rather
 * than a plain TextView.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class ViewHolderStudioRecentSearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final AppCompatTextView text;

    protected ViewHolderStudioRecentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView image, AppCompatTextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.text = text;
    }

    @NonNull
    public static ViewHolderStudioRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the library's default binding component when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewHolderStudioRecentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // As with LayoutInflater, root lends layout parameters, and attachToRoot decides whether
        // the new view is also added to it.
        return ViewDataBinding.<ViewHolderStudioRecentSearchBinding>inflateInternal(inflater, R.layout.view_holder_studio_recent_search, root, attachToRoot, component);
    }
}
