/*
 * Gives typed access to the views of the portrait firm editing layout. Each public final field
 * holds one view, fixed once at construction. The exception is aiLoadingPopup, which holds the
 * binding of an included layout. Callers obtain an instance only through the static inflate
 * methods. These inflate R.layout.fragment_edit_photo_portrait_firm and let the data binding
 * library build the concrete subclass, which finds every view and hands it to the protected
 * constructor. Since the fields never change after that, they can be read at any point once
 * inflation returns.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.linecorp.sodacam.android.ep.common.glass.GlassLayout;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer;
import com.fendezo.soda.android.R;

public abstract class FragmentEditPhotoPortraitFirmBinding extends ViewDataBinding {
    public final LinearLayout adjustBtn;
    public final ConstraintLayout adjustLayout;
    public final SodaPowerSeekBar adjustSeekBar;
    /**
     * A binding object rather than a View; the popup's own views are reached through its fields.
     */
    public final EditAiLoadingPopupBinding aiLoadingPopup;
    public final UnlockTooltipLayer bannerFreeCount;
    public final View bottomActions;
    public final ConstraintLayout bottomLayout;
    public final View bottomTitleDivider;
    public final ImageView btnOriginal;
    public final LinearLayout categoryLayout;
    public final LinearLayout eraseBtn;
    public final ImageView eraseBtnImage;
    public final TextView firmAuto;
    public final TextView firmManual;
    public final EditTextTooltip firmTooltip;
    public final GlassLayout glassLayout;
    public final ImageView redo;
    public final LinearLayout restoreBtn;
    public final ImageView restoreBtnImage;
    public final TextView seekBarText;
    public final ConstraintLayout sliderLayout;
    public final SodaPowerSeekBar strengthSeekBar;
    public final EditTextTooltip tooltip;
    public final View touchDetectView;
    public final ImageView undo;
    public final EditPreviewTouchGuideView viewPreviewTouchGuide;

    /**
     * Views arrive positionally in exactly this parameter order. Several neighbours share a type
     * (four LinearLayout, five ImageView, two SodaPowerSeekBar, two EditTextTooltip), so a
     * subclass that swaps two of them still compiles but binds the wrong view. _localFieldCount is
     * handed to ViewDataBinding unchanged and sizes its table of observed local fields.
     */
    protected FragmentEditPhotoPortraitFirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout adjustBtn, ConstraintLayout adjustLayout, SodaPowerSeekBar adjustSeekBar,
            EditAiLoadingPopupBinding aiLoadingPopup, UnlockTooltipLayer bannerFreeCount, View bottomActions,
            ConstraintLayout bottomLayout, View bottomTitleDivider, ImageView btnOriginal,
            LinearLayout categoryLayout, LinearLayout eraseBtn, ImageView eraseBtnImage, TextView firmAuto,
            TextView firmManual, EditTextTooltip firmTooltip, GlassLayout glassLayout, ImageView redo,
            LinearLayout restoreBtn, ImageView restoreBtnImage, TextView seekBarText,
            ConstraintLayout sliderLayout, SodaPowerSeekBar strengthSeekBar, EditTextTooltip tooltip,
            View touchDetectView, ImageView undo,
            EditPreviewTouchGuideView viewPreviewTouchGuide) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adjustBtn = adjustBtn;
        this.adjustLayout = adjustLayout;
        this.adjustSeekBar = adjustSeekBar;
        this.aiLoadingPopup = aiLoadingPopup;
        this.bannerFreeCount = bannerFreeCount;
        this.bottomActions = bottomActions;
        this.bottomLayout = bottomLayout;
        this.bottomTitleDivider = bottomTitleDivider;
        this.btnOriginal = btnOriginal;
        this.categoryLayout = categoryLayout;
        this.eraseBtn = eraseBtn;
        this.eraseBtnImage = eraseBtnImage;
        this.firmAuto = firmAuto;
        this.firmManual = firmManual;
        this.firmTooltip = firmTooltip;
        this.glassLayout = glassLayout;
        this.redo = redo;
        this.restoreBtn = restoreBtn;
        this.restoreBtnImage = restoreBtnImage;
        this.seekBarText = seekBarText;
        this.sliderLayout = sliderLayout;
        this.strengthSeekBar = strengthSeekBar;
        this.tooltip = tooltip;
        this.touchDetectView = touchDetectView;
        this.undo = undo;
        this.viewPreviewTouchGuide = viewPreviewTouchGuide;
    }

    /**
     * Delegates with DataBindingUtil's default component, which is null unless one has been set.
     */
    @NonNull
    public static FragmentEditPhotoPortraitFirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * root supplies layout parameters for the inflated root view even when attachToRoot is false,
     * and is the parent it joins when attachToRoot is true. The component is passed on to the
     * binding the library creates, so a caller can override the default for one inflation. The
     * result is cast to this abstract type.
     */
    @NonNull
    public static FragmentEditPhotoPortraitFirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentEditPhotoPortraitFirmBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_edit_photo_portrait_firm, root, attachToRoot, component);
    }
}
