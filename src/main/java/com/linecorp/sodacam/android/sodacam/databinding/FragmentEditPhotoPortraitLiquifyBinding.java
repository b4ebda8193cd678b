/*
 * Gives typed access to the views of the portrait liquify editing layout through public final
 * fields, fixed once when the concrete binding calls the protected constructor. The static inflate
 * methods inflate R.layout.fragment_edit_photo_portrait_liquify and let the data binding library
 * create that concrete binding. That binding finds each view and passes it in. The fields include
 * seek bars, a switch, text labels, a glass layout, a tooltip, an AI loading view and a preview
 * touch guide. All are held as views; none is a nested binding, so nothing here forwards
 * invalidation or lifecycle to an included layout.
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
import com.linecorp.sodacam.android.ep.common.loading.ai.EditAiLoading;
import com.linecorp.sodacam.android.ep.common.tooltip.EditTextTooltip;
import com.linecorp.sodacam.android.ep.common.widget.CustomSwitchCompat;
import com.linecorp.sodacam.android.ep.common.widget.touchguide.EditPreviewTouchGuideView;
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar;
import com.linecorp.sodacam.android.vip.widget.UnlockTooltipLayer;
import com.fendezo.soda.android.R;
import com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel;

public abstract class FragmentEditPhotoPortraitLiquifyBinding extends ViewDataBinding {
    public final UnlockTooltipLayer btnVipUnlock;
    public final LinearLayout eyeBtn;
    public final TextView eyeText;
    public final LinearLayout faceBtn;
    public final View faceDivider;
    public final ConstraintLayout manualLayout;
    public final View manualLine;
    public final CustomSwitchCompat manualSwitch;
    public final ImageView mouthArrowL;
    public final SodaPowerSeekBar mouthSeekbar;
    public final SodaPowerSeekBar noseSeekbar;
    public final GlassLayout glassLayout;
    public final ImageView noseW;
    public final VCTextLabel noseWSeekBarText;
    public final ImageView originalBtn;
    public final ConstraintLayout originalLayout;
    public final ImageView originalText;
    public final VCTextLabel seekBarText;
    public final TextView tabEye;
    public final EditTextTooltip tooltip;
    public final TextView txtEyeBtn;
    public final View viewDivideLiquify;
    public final LinearLayout watchBtn;
    public final ImageView watchLeft;
    public final ImageView watchRight;
    public final ImageView eyeMouth;
    public final ImageView noseHeight;
    /**
     * Held as a view, unlike the firm layout's included popup binding.
     */
    public final EditAiLoading viewAiLoading;
    public final EditPreviewTouchGuideView viewPreviewTouchGuide;
    /*
     * The same views under the names the liquify screen (EPLiquifyFragment) reads them by: each is
     * the view that the Impl binds at the position of the field named beside it (the Impl's ids
     * say which view that is; the older field names above come from another layout).
     */
    public final UnlockTooltipLayer unlockTooltip; // = btnVipUnlock (banner_free_count)
    public final LinearLayout liquifyBtn; // = eyeBtn (beauty_touch_btn)
    public final TextView bgFixTooltip; // = eyeText (bg_fix_tooltip)
    public final LinearLayout bglockLayout; // = faceBtn (bglock_layout)
    public final View bottomLayout; // = faceDivider (bottom_actions)
    public final ConstraintLayout menuLayout; // = manualLayout (the tagged container, slot 1)
    public final CustomSwitchCompat btnBglock; // = manualSwitch (btn_bglock)
    public final ImageView btnOriginal; // = mouthArrowL (btn_original)
    public final SodaPowerSeekBar brushSizeSeekBar; // = mouthSeekbar (edit_beauty_touch_size_seek_bar)
    public final SodaPowerSeekBar intensitySeekBar; // = noseSeekbar (edit_beauty_touch_strength_seek_bar)
    public final ImageView redo; // = noseW (redo)
    public final ImageView sliderHideBtn; // = originalBtn (slider_hide_btn)
    public final ConstraintLayout sliderLayout; // = originalLayout (slider_layout)
    public final ImageView sliderShowBtn; // = originalText (slider_show_btn)
    public final TextView bglockText; // = tabEye (text_bglock)
    public final EditTextTooltip bglockTooltipAnchor; // = tooltip (text_tooltip)
    public final TextView toastText; // = txtEyeBtn (tooltip)
    public final LinearLayout touchRestoreBtn; // = watchBtn (touch_restore_btn)
    public final ImageView restoreFreeBadge; // = watchLeft (touch_restore_free_mark)
    public final ImageView restoreNewBadge; // = watchRight (touch_restore_new_mark)
    public final ImageView restoreVipBadge; // = eyeMouth (touch_restore_vip_mark)
    public final ImageView undo; // = noseHeight (undo)

    /**
     * Views are taken positionally in this order, which is not alphabetical: glassLayout follows
     * noseSeekbar, and eyeMouth and noseHeight come after watchRight. Same-typed neighbours such
     * as mouthSeekbar and noseSeekbar, or watchLeft and watchRight, would compile if swapped but
     * bind the wrong views. Nine ImageView parameters are spread through the list, so their
     * relative order matters just as much. _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected FragmentEditPhotoPortraitLiquifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            UnlockTooltipLayer btnVipUnlock, LinearLayout eyeBtn, TextView eyeText, LinearLayout faceBtn,
            View faceDivider, ConstraintLayout manualLayout, View manualLine, CustomSwitchCompat manualSwitch,
            ImageView mouthArrowL, SodaPowerSeekBar mouthSeekbar, SodaPowerSeekBar noseSeekbar,
            GlassLayout glassLayout, ImageView noseW, VCTextLabel noseWSeekBarText, ImageView originalBtn,
            ConstraintLayout originalLayout, ImageView originalText, VCTextLabel seekBarText, TextView tabEye,
            EditTextTooltip tooltip, TextView txtEyeBtn, View viewDivideLiquify, LinearLayout watchBtn,
            ImageView watchLeft, ImageView watchRight, ImageView eyeMouth, ImageView noseHeight,
            EditAiLoading viewAiLoading, EditPreviewTouchGuideView viewPreviewTouchGuide) {
        // The base constructor runs first; every field below is assigned afterwards and never
        // reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnVipUnlock = btnVipUnlock;
        this.eyeBtn = eyeBtn;
        this.eyeText = eyeText;
        this.faceBtn = faceBtn;
        this.faceDivider = faceDivider;
        this.manualLayout = manualLayout;
        this.manualLine = manualLine;
        this.manualSwitch = manualSwitch;
        this.mouthArrowL = mouthArrowL;
        this.mouthSeekbar = mouthSeekbar;
        this.noseSeekbar = noseSeekbar;
        this.glassLayout = glassLayout;
        this.noseW = noseW;
        this.noseWSeekBarText = noseWSeekBarText;
        this.originalBtn = originalBtn;
        this.originalLayout = originalLayout;
        this.originalText = originalText;
        this.seekBarText = seekBarText;
        this.tabEye = tabEye;
        this.tooltip = tooltip;
        this.txtEyeBtn = txtEyeBtn;
        this.viewDivideLiquify = viewDivideLiquify;
        this.watchBtn = watchBtn;
        this.watchLeft = watchLeft;
        this.watchRight = watchRight;
        this.eyeMouth = eyeMouth;
        this.noseHeight = noseHeight;
        this.viewAiLoading = viewAiLoading;
        this.viewPreviewTouchGuide = viewPreviewTouchGuide;
        this.unlockTooltip = btnVipUnlock;
        this.liquifyBtn = eyeBtn;
        this.bgFixTooltip = eyeText;
        this.bglockLayout = faceBtn;
        this.bottomLayout = faceDivider;
        this.menuLayout = manualLayout;
        this.btnBglock = manualSwitch;
        this.btnOriginal = mouthArrowL;
        this.brushSizeSeekBar = mouthSeekbar;
        this.intensitySeekBar = noseSeekbar;
        this.redo = noseW;
        this.sliderHideBtn = originalBtn;
        this.sliderLayout = originalLayout;
        this.sliderShowBtn = originalText;
        this.bglockText = tabEye;
        this.bglockTooltipAnchor = tooltip;
        this.toastText = txtEyeBtn;
        this.touchRestoreBtn = watchBtn;
        this.restoreFreeBadge = watchLeft;
        this.restoreNewBadge = watchRight;
        this.restoreVipBadge = eyeMouth;
        this.undo = noseHeight;
    }

    @NonNull
    public static FragmentEditPhotoPortraitLiquifyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditPhotoPortraitLiquifyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root gives layout parameters to the inflated root even when attachToRoot is false, and
        // is the parent it is added to when attachToRoot is true. The component is passed on to
        // the created binding. The result is cast to this abstract type.
        return (FragmentEditPhotoPortraitLiquifyBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_edit_photo_portrait_liquify, root, attachToRoot, component);
    }
}
