/*
 * Gives typed access to the root layout, before-after image, label container and name text of the
 * end before-after image layout, and inflates R.layout.item_store_end_before_after_image. Both
 * inflate overloads meet in inflateInternal, whose result is cast to this type.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.BeforeAfterImageView;
import com.fendezo.soda.android.R;

public abstract class ItemStoreEndBeforeAfterImageBinding extends ViewDataBinding {
    @NonNull
    public final BeforeAfterImageView beforeAfterImageView;
    @NonNull
    public final ConstraintLayout labelLayout;
    /**
     * Unlike the other store item bindings, the root layout is public here, and the subclass fills
     * it from its own slot 0 instead of keeping a private copy.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView nameView;

    /**
     * The parameter order (root, image, label, name) differs from the field order, and the
     * subclass passes its slots in exactly this order.
     */
    protected ItemStoreEndBeforeAfterImageBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, BeforeAfterImageView beforeAfterImageView, ConstraintLayout labelLayout, TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.beforeAfterImageView = beforeAfterImageView;
        this.labelLayout = labelLayout;
        this.nameView = nameView;
    }

    @NonNull
    public static ItemStoreEndBeforeAfterImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemStoreEndBeforeAfterImageBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEndBeforeAfterImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreEndBeforeAfterImageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_end_before_after_image, root, attachToRoot, component);
    }
}
