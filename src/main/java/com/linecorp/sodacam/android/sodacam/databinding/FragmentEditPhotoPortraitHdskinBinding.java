/*
 * Gives typed access to the views of the portrait hdskin editing layout, each held in a public
 * final field that the concrete subclass fills once from the inflated tree. Callers get an
 * instance only through the inflate methods. These inflate
 * R.layout.fragment_edit_photo_portrait_hdskin and leave construction to the data binding library.
 * The loading indicator here is a plain EditAiLoading view, not a nested binding.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitHdskinBinding extends ViewDataBinding {
    public final View bottomTitleDivider;
    public final ImageView btnClose;
    public final ImageView btnConfirm;
    public final ImageView btnOriginal;
    public final FrameLayout containerBanner;
    public final ConstraintLayout containerControl;
    public final ConstraintLayout containerFeature;
    public final Guideline guideBottomBar;
    public final ImageView iconTitleVip;
    public final SodaPowerSeekBar seekBar;
    public final TextView textTitle;
    public final EditTextTooltip textTooltip;
    public final EditAiLoading aiLoading;

    /**
     * Views arrive positionally in this order, ending with aiLoading. Four ImageView and two
     * adjacent ConstraintLayout parameters mean a swap compiles but binds the wrong view.
     * _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected FragmentEditPhotoPortraitHdskinBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View bottomTitleDivider, ImageView btnClose, ImageView btnConfirm,
            ImageView btnOriginal, FrameLayout containerBanner, ConstraintLayout containerControl,
            ConstraintLayout containerFeature, Guideline guideBottomBar, ImageView iconTitleVip,
            SodaPowerSeekBar seekBar, TextView textTitle, EditTextTooltip textTooltip, EditAiLoading aiLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomTitleDivider = bottomTitleDivider;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.btnOriginal = btnOriginal;
        this.containerBanner = containerBanner;
        this.containerControl = containerControl;
        this.containerFeature = containerFeature;
        this.guideBottomBar = guideBottomBar;
        this.iconTitleVip = iconTitleVip;
        this.seekBar = seekBar;
        this.textTitle = textTitle;
        this.textTooltip = textTooltip;
        this.aiLoading = aiLoading;
    }

    @NonNull
    public static FragmentEditPhotoPortraitHdskinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditPhotoPortraitHdskinBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The binding the library creates for this layout is cast to this type. root gives layout
        // parameters to the inflated root even when attachToRoot is false.
        return (FragmentEditPhotoPortraitHdskinBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_edit_photo_portrait_hdskin, root, attachToRoot, component);
    }
}
