/*
 * Holds typed references to the seven views of the main page of the new-user subscription pager:
 * price, original price and discount texts, the subscribe button, the auto-purchase note, and the
 * options text with its arrow. The inflate methods build this page from its layout and return the
 * concrete subclass. Each field is final and is set once in the constructor.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class SubscriptionNewUserDialogPagerItemMainBinding extends ViewDataBinding {

    @NonNull
    public final TextView autoPurchaseDescText;
    @NonNull
    public final TextView discountText;
    @NonNull
    public final ImageView optionsArrow;
    @NonNull
    public final TextView optionsText;
    @NonNull
    public final TextView originalPriceText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final Button subscribeButton;

    /**
     * The arguments arrive in alphabetical field order, not layout order, so the subclass must
     * pass each mapped view in exactly this position.
     */
    protected SubscriptionNewUserDialogPagerItemMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView autoPurchaseDescText
        , TextView discountText
        , ImageView optionsArrow
        , TextView optionsText
        , TextView originalPriceText
        , TextView priceText
        , Button subscribeButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoPurchaseDescText = autoPurchaseDescText;
        this.discountText = discountText;
        this.optionsArrow = optionsArrow;
        this.optionsText = optionsText;
        this.originalPriceText = originalPriceText;
        this.priceText = priceText;
        this.subscribeButton = subscribeButton;
    }

    @NonNull
    public static SubscriptionNewUserDialogPagerItemMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component that is set globally through DataBindingUtil, and
        // that component may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());    }
    /**
     * inflateInternal inflates the page layout, using root for layout parameters and attaching to
     * it only when attachToRoot is true. It then asks the binding mapper for the binding, and the
     * cast holds only if the mapper returns this class's implementation.
     */
    @NonNull
    public static SubscriptionNewUserDialogPagerItemMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {    return (SubscriptionNewUserDialogPagerItemMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.subscription_new_user_dialog_pager_item_main, root, attachToRoot, component);
    }
}
