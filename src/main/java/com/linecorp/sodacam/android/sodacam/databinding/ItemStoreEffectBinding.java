/*
 * Holds typed references to the six views of the store effect item layout: a card, an image
 * container holding a plain image and an EffectBeforeAfterImageView, and title and subtitle texts.
 * The subclass passes them once through the constructor, and they stay fixed because every field
 * is final. Callers reach the views directly after inflating R.layout.item_store_effect through
 * either static overload.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.EffectBeforeAfterImageView;
import com.fendezo.soda.android.R;

public abstract class ItemStoreEffectBinding extends ViewDataBinding {
    @NonNull
    public final EffectBeforeAfterImageView beforeAfterImageView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ConstraintLayout imageLayout;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;

    /**
     * Parameters come in alphabetical order by field name, not in layout order, so the subclass
     * must pass each cast view in the matching position. Title and subtitle are both TextView, so
     * crossing those two would still compile and would only swap which view each field names.
     */
    protected ItemStoreEffectBinding(Object _bindingComponent, View _root, int _localFieldCount, EffectBeforeAfterImageView beforeAfterImageView, CardView cardView, ConstraintLayout imageLayout, AppCompatImageView imageView, TextView subtitleView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beforeAfterImageView = beforeAfterImageView;
        this.cardView = cardView;
        this.imageLayout = imageLayout;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemStoreEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // A null root means the inflated view is not attached and gets no layout parameters from a
        // parent.
        return ItemStoreEffectBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemStoreEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ItemStoreEffectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_store_effect, root, attachToRoot, component);
    }
}
