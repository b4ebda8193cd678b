/*
 * Holds direct references to the views of the store effect item layout, so callers can reach them
 * without looking them up. The two static factories inflate that layout and return the concrete
 * binding that the data binding library resolves for its layout id. inflate uses the default
 * binding component for the whole process. inflateWithComponent lets the caller pass its own
 * component, and both end in inflateInternal.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.EffectBeforeAfterImageView;
import com.fendezo.soda.android.R;

public abstract class StoreEffectTwoDepthViewHolderBinding extends ViewDataBinding {

    public final EffectBeforeAfterImageView beforeAfterImageView;

    public final CardView cardView;

    public final AppCompatImageView imageView;

    public final TextView titleView;

    public final TextView useCountView;

    /**
     * Each field is assigned once, here, from views the subclass has already located, and is final
     * after that. _localFieldCount is the number of observed fields the subclass tracks; the
     * implementation passes 0 because nothing in this layout is observed.
     */
    protected StoreEffectTwoDepthViewHolderBinding(Object _bindingComponent, View _root,
                                                   int _localFieldCount, EffectBeforeAfterImageView beforeAfterImageView, CardView cardView,
                                                   AppCompatImageView imageView, TextView titleView, TextView useCountView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beforeAfterImageView = beforeAfterImageView;
        this.cardView = cardView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.useCountView = useCountView;
    }

    /**
     * As with LayoutInflater, attachToRoot true adds the inflated view to root. With false, root
     * only supplies layout parameters and the caller must add the view itself.
     */
    public static StoreEffectTwoDepthViewHolderBinding inflate(LayoutInflater inflater,
                                                               ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StoreEffectTwoDepthViewHolderBinding inflateWithComponent(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return inflateInternal(inflater, R.layout.store_effect_two_depth_view_holder, root,
                attachToRoot, component);
    }
}
