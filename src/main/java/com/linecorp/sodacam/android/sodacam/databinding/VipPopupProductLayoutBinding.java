/*
 * Holds the views of the VIP popup's product section: an annual and a monthly group, with their
 * price and detail texts. It has no inflate methods; because the class is abstract and the
 * constructor protected, an instance exists only through a subclass that passes in views it has
 * already found.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class VipPopupProductLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout annualGroup;
    @NonNull
    public final LinearLayout monthlyGroup;
    @NonNull
    public final TextView priceMonthText;
    @NonNull
    public final TextView priceYearOriginalText;
    @NonNull
    public final TextView priceYearText;
    @NonNull
    public final TextView yearlyDetailText;

    protected VipPopupProductLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout annualGroup, LinearLayout monthlyGroup, TextView priceMonthText,
            TextView priceYearOriginalText, TextView priceYearText, TextView yearlyDetailText) {
        // _localFieldCount tells the base class how many observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.annualGroup = annualGroup;
        this.monthlyGroup = monthlyGroup;
        this.priceMonthText = priceMonthText;
        this.priceYearOriginalText = priceYearOriginalText;
        this.priceYearText = priceYearText;
        this.yearlyDetailText = yearlyDetailText;
    }
}
