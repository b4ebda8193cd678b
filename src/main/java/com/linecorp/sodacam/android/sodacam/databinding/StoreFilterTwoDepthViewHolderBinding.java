/*
 * Exposes the views of the store filter item layout: an image area with a before/after view, plus
 * title, subtitle and use-count texts. The static factories inflate that layout through the data
 * binding library. They use either the default binding component or one given by the caller, and
 * return the concrete binding resolved for the layout id.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.home.ui.BeforeAfterImageView;
import com.fendezo.soda.android.R;

public abstract class StoreFilterTwoDepthViewHolderBinding extends ViewDataBinding {

    public final BeforeAfterImageView beforeAfterImageView;

    /**
     * The image layout that contains imageView and beforeAfterImageView; the implementation takes
     * it from slot 1.
     */
    public final ConstraintLayout imageLayout;

    public final AppCompatImageView imageView;

    public final TextView subTitleView;

    public final TextView titleView;

    public final TextView useCountView;

    /**
     * Each field is assigned once here from views already located by the subclass. The
     * implementation passes _localFieldCount 0, because this layout has no observed fields or
     * included bindings.
     */
    protected StoreFilterTwoDepthViewHolderBinding(Object _bindingComponent, View _root,
                                                   int _localFieldCount, BeforeAfterImageView beforeAfterImageView,
                                                   ConstraintLayout imageLayout, AppCompatImageView imageView, TextView subTitleView,
                                                   TextView titleView, TextView useCountView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.beforeAfterImageView = beforeAfterImageView;
        this.imageLayout = imageLayout;
        this.imageView = imageView;
        this.subTitleView = subTitleView;
        this.titleView = titleView;
        this.useCountView = useCountView;
    }

    /**
     * With attachToRoot true the inflated view is added to root. With false, root only supplies
     * layout parameters and the caller adds the view later.
     */
    public static StoreFilterTwoDepthViewHolderBinding inflate(LayoutInflater inflater,
                                                               ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Use this instead of inflate when a specific binding component must be supplied; both reach
     * inflateInternal with the same layout id.
     */
    public static StoreFilterTwoDepthViewHolderBinding inflateWithComponent(
            LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            Object component) {
        return inflateInternal(inflater, R.layout.store_filter_two_depth_view_holder, root,
                attachToRoot, component);
    }
}
