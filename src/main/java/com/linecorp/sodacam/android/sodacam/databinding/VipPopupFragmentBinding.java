/*
 * Exposes the views of the vip_popup_fragment layout, including two nested layout bindings for the
 * product area and the bottom layout. It also declares two variables the layout can use, a
 * SubscribeBottomViewModel and a FragmentActivity, which callers supply through the two abstract
 * setters. The static inflate methods create a new copy of the layout together with its binding.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel;

public abstract class VipPopupFragmentBinding extends ViewDataBinding {

    public final CheckBox agreementCheckBox;

    public final RelativeLayout bottomBar;

    /**
     * A nested binding for the included subscribe bottom layout rather than a plain view; its own
     * views are reached through it.
     */
    public final SubscribeBottomLayoutBinding bottomLayout;

    public final ImageView imageView;

    protected SubscribeBottomViewModel mViewModel;

    protected FragmentActivity mActivity;

    public final RecyclerView productList;

    /**
     * Also a nested binding, here for the included product layout.
     */
    public final VipPopupProductLayoutBinding productLayout;

    public final FrameLayout rootFrame;

    public final TextView titleView;

    public final View dividerView;

    public final ShapeableImageView bannerImage;

    public final ImageView badgeIcon;

    public final TextView descriptionView;

    public final TextView priceView;

    /**
     * Subclasses must pass arguments in this parameter order, which differs from the field order
     * above; rootFrame comes first here but is declared seventh among the fields.
     */
    protected VipPopupFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout rootFrame, ImageView imageView, RecyclerView productList,
            VipPopupProductLayoutBinding productLayout, View dividerView,
            SubscribeBottomLayoutBinding bottomLayout, TextView titleView, CheckBox agreementCheckBox,
            RelativeLayout bottomBar, TextView descriptionView, ImageView badgeIcon,
            ShapeableImageView bannerImage, TextView priceView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementCheckBox = agreementCheckBox;
        this.bottomBar = bottomBar;
        this.bottomLayout = bottomLayout;
        this.imageView = imageView;
        this.productList = productList;
        this.productLayout = productLayout;
        this.rootFrame = rootFrame;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.bannerImage = bannerImage;
        this.badgeIcon = badgeIcon;
        this.descriptionView = descriptionView;
        this.priceView = priceView;
    }

    public static VipPopupFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static VipPopupFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates a new copy of vip_popup_fragment; attachToRoot decides whether it is also added
        // to root.
        return ViewDataBinding.<VipPopupFragmentBinding>inflateInternal(inflater, com.fendezo.soda.android.R.layout.vip_popup_fragment, root, attachToRoot, component);
    }

    public abstract void setViewModel(SubscribeBottomViewModel viewModel);

    public abstract void setActivity(FragmentActivity activity);
}
