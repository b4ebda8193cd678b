/*
 * Holds eighteen view references for one style list item: ten ImageViews, four plain Views, a
 * TextView, an AppCompatTextView, a Lottie animation view and the root ConstraintLayout. The
 * constructor only stores the views it is given. The static bind methods attach this binding to a
 * view that is already inflated rather than inflating one.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendezo.soda.android.R;

public abstract class StyleListItemBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView debugIdTextView;
    @NonNull
    public final android.view.View leftDivider;
    @NonNull
    public final android.view.View rightDivider;
    @NonNull
    public final android.view.View shadowGuideLine;
    @NonNull
    public final android.view.View statusShadow;
    @NonNull
    public final android.widget.ImageView defaultItemView;
    @NonNull
    public final android.widget.ImageView downloadFailedIcon;
    @NonNull
    public final android.widget.ImageView downloadIcon;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView downloadingIcon;
    @NonNull
    public final android.widget.ImageView favoriteIcon;
    @NonNull
    public final android.widget.ImageView styleImage;
    /**
     * Here the root ConstraintLayout is a public field of this parent. The subclass therefore
     * receives it through the constructor instead of keeping its own private root field.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView newBadge;
    @NonNull
    public final android.widget.ImageView selectIcon;
    @NonNull
    public final android.widget.ImageView soundIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView styleText;
    @NonNull
    public final android.widget.ImageView updateIcon;
    @NonNull
    public final android.widget.ImageView vipBadge;


    /**
     * The parameter order fixes which mapped slot each field receives. StyleListItemBindingImpl
     * passes slots in exactly this order. Reordering parameters of the same type, such as two
     * ImageViews, would swap views with no error at run time.
     */
    protected StyleListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView debugIdTextView
            , android.view.View leftDivider
            , android.view.View rightDivider
            , android.view.View shadowGuideLine
            , android.view.View statusShadow
            , android.widget.ImageView defaultItemView
            , android.widget.ImageView downloadFailedIcon
            , android.widget.ImageView downloadIcon
            , com.airbnb.lottie.LottieAnimationView downloadingIcon
            , android.widget.ImageView favoriteIcon
            , android.widget.ImageView styleImage
            , androidx.constraintlayout.widget.ConstraintLayout rootLayout
            , android.widget.ImageView newBadge
            , android.widget.ImageView selectIcon
            , android.widget.ImageView soundIcon
            , androidx.appcompat.widget.AppCompatTextView styleText
            , android.widget.ImageView updateIcon
            , android.widget.ImageView vipBadge
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.debugIdTextView = debugIdTextView;
        this.leftDivider = leftDivider;
        this.rightDivider = rightDivider;
        this.shadowGuideLine = shadowGuideLine;
        this.statusShadow = statusShadow;
        this.defaultItemView = defaultItemView;
        this.downloadFailedIcon = downloadFailedIcon;
        this.downloadIcon = downloadIcon;
        this.downloadingIcon = downloadingIcon;
        this.favoriteIcon = favoriteIcon;
        this.styleImage = styleImage;
        this.rootLayout = rootLayout;
        this.newBadge = newBadge;
        this.selectIcon = selectIcon;
        this.soundIcon = soundIcon;
        this.styleText = styleText;
        this.updateIcon = updateIcon;
        this.vipBadge = vipBadge;
    }

    @NonNull
    public static StyleListItemBinding bind(@NonNull View view) {
        // Uses the default component from DataBindingUtil, which is null unless one was set.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static StyleListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding for an existing view of the style_list_item
        // layout; it does not inflate anything.
        return (StyleListItemBinding) bind(component, view, R.layout.style_list_item);
    }
}
