/*
 * Holds typed references to the nine views of the products page of the subscription pager and
 * builds them from that layout. The views are a back button, year and month product rows with
 * their price, price-description and discount texts, a subscribe button and an auto-purchase note.
 * The constructor only stores these references. The concrete subclass decides which mapped view
 * goes into which field, and the inflate methods return that subclass.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.soda.android.R;

public abstract class SubscriptionNewUserDialogPagerItemProductsBinding extends ViewDataBinding {

    @NonNull
    public final TextView autoPurchaseDescText;
    @NonNull
    public final ImageButton backBtn;
    @NonNull
    public final TextView monthItemPriceText;
    @NonNull
    public final ConstraintLayout productMonthLayout;
    @NonNull
    public final ConstraintLayout productYearLayout;
    @NonNull
    public final Button subscribeButton;
    @NonNull
    public final TextView yearItemDiscountText;
    @NonNull
    public final TextView yearItemPriceDescText;
    @NonNull
    public final TextView yearItemPriceText;

    /**
     * The argument order must match the subclass call exactly. The two ConstraintLayout parameters
     * and the five TextView parameters share types, so swapping two of them would compile, pass
     * every cast and silently point a field at the wrong view.
     */
    protected SubscriptionNewUserDialogPagerItemProductsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView autoPurchaseDescText
        , ImageButton backBtn
        , TextView monthItemPriceText
        , ConstraintLayout productMonthLayout
        , ConstraintLayout productYearLayout
        , Button subscribeButton
        , TextView yearItemDiscountText
        , TextView yearItemPriceDescText
        , TextView yearItemPriceText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoPurchaseDescText = autoPurchaseDescText;
        this.backBtn = backBtn;
        this.monthItemPriceText = monthItemPriceText;
        this.productMonthLayout = productMonthLayout;
        this.productYearLayout = productYearLayout;
        this.subscribeButton = subscribeButton;
        this.yearItemDiscountText = yearItemDiscountText;
        this.yearItemPriceDescText = yearItemPriceDescText;
        this.yearItemPriceText = yearItemPriceText;
    }

    @NonNull
    public static SubscriptionNewUserDialogPagerItemProductsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the global default component, which may be
        // null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());    }
    /**
     * inflateInternal inflates the products layout and obtains its binding from the binding
     * mapper, so the cast holds only if that mapper returns this class's implementation for the
     * layout id.
     */
    @NonNull
    public static SubscriptionNewUserDialogPagerItemProductsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {    return (SubscriptionNewUserDialogPagerItemProductsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.subscription_new_user_dialog_pager_item_products, root, attachToRoot, component);
    }
}
