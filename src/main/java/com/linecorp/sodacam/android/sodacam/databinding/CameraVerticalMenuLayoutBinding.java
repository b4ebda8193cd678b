/*
 * Holds final references to the twenty-five views of camera_vertical_menu_layout. These are the
 * root ScrollView, a ConstraintLayout parent, and for each menu entry its button container with an
 * image, plus for some entries a text view, a close image or a new mark. A subclass finds these
 * views and passes them through the constructor. The two bind methods attach this type to a view
 * already inflated from that layout.
 */
package com.linecorp.sodacam.android.sodacam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class CameraVerticalMenuLayoutBinding extends ViewDataBinding {
    /**
     * Parameters are stored in the fields of the same name. The subclass decides which view fills
     * each one, so the argument order here must match the casts in the subclass.
     */
    protected CameraVerticalMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout aiSkinBtn, ImageView aiSkinImage, LinearLayout burstShotBtn, ImageView burstShotImage,
        LinearLayout colorLightGridBtn, ImageView colorLightGridImage, TextView colorLightGridTxt,
        LinearLayout gridBtn, ImageView gridImage, ConstraintLayout layoutModeBtn, ImageView layoutModeImage,
        ImageView layoutModeCloseImage, ConstraintLayout layoutParent, ScrollView rootScrollView,
        LinearLayout smartBlurBtn, ImageView smartBlurImage, ConstraintLayout takeColorLightBtn,
        ImageView takeColorLightImage, TextView takeColorLightTxt, ImageView takeColorLightCloseImage,
        ConstraintLayout takeRatioBtn, ImageView takeRatioImage, ConstraintLayout vipBtn, ImageView vipImage,
        ImageView vipNewMark
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aiSkinBtn = aiSkinBtn;
        this.aiSkinImage = aiSkinImage;
        this.burstShotBtn = burstShotBtn;
        this.burstShotImage = burstShotImage;
        this.colorLightGridBtn = colorLightGridBtn;
        this.colorLightGridImage = colorLightGridImage;
        this.colorLightGridTxt = colorLightGridTxt;
        this.gridBtn = gridBtn;
        this.gridImage = gridImage;
        this.layoutModeBtn = layoutModeBtn;
        this.layoutModeImage = layoutModeImage;
        this.layoutModeCloseImage = layoutModeCloseImage;
        this.layoutParent = layoutParent;
        this.rootScrollView = rootScrollView;
        this.smartBlurBtn = smartBlurBtn;
        this.smartBlurImage = smartBlurImage;
        this.takeColorLightBtn = takeColorLightBtn;
        this.takeColorLightImage = takeColorLightImage;
        this.takeColorLightTxt = takeColorLightTxt;
        this.takeColorLightCloseImage = takeColorLightCloseImage;
        this.takeRatioBtn = takeRatioBtn;
        this.takeRatioImage = takeRatioImage;
        this.vipBtn = vipBtn;
        this.vipImage = vipImage;
        this.vipNewMark = vipNewMark;
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout aiSkinBtn;
    /**
     * Filled from the view with id ai_skin_image at slot 15.
     */
    @NonNull
    public final android.widget.ImageView aiSkinImage;
    @NonNull
    public final android.widget.LinearLayout burstShotBtn;
    @NonNull
    public final android.widget.ImageView burstShotImage;
    @NonNull
    public final android.widget.LinearLayout colorLightGridBtn;
    /**
     * Filled from the view with id color_light_grid_btn_img.
     */
    @NonNull
    public final android.widget.ImageView colorLightGridImage;
    @NonNull
    public final android.widget.TextView colorLightGridTxt;
    @NonNull
    public final android.widget.LinearLayout gridBtn;
    /**
     * Filled from the view with id grid_btn_img.
     */
    @NonNull
    public final android.widget.ImageView gridImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutModeBtn;
    @NonNull
    public final android.widget.ImageView layoutModeImage;
    /**
     * Filled from the view with id layout_mode_x_img at slot 18.
     */
    @NonNull
    public final android.widget.ImageView layoutModeCloseImage;
    /**
     * Slot 1, the view with id layout_parent; it is a separate view from the root.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutParent;
    /**
     * The root view of the layout, slot 0, and the only view whose tag the subclass clears.
     */
    @NonNull
    public final android.widget.ScrollView rootScrollView;
    @NonNull
    public final android.widget.LinearLayout smartBlurBtn;
    /**
     * Filled from the view with id smart_blur_btn_img at slot 24, the last slot.
     */
    @NonNull
    public final android.widget.ImageView smartBlurImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout takeColorLightBtn;
    @NonNull
    public final android.widget.ImageView takeColorLightImage;
    /**
     * Filled from take_color_light_txt at slot 8, even though it comes before the close image in
     * the parameter list.
     */
    @NonNull
    public final android.widget.TextView takeColorLightTxt;
    /**
     * Filled from take_color_light_x_img at slot 7.
     */
    @NonNull
    public final android.widget.ImageView takeColorLightCloseImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout takeRatioBtn;
    @NonNull
    public final android.widget.ImageView takeRatioImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout vipBtn;
    /**
     * Filled from the view with id vip_img.
     */
    @NonNull
    public final android.widget.ImageView vipImage;
    @NonNull
    public final android.widget.ImageView vipNewMark;

    public static CameraVerticalMenuLayoutBinding bind(@NonNull View view) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CameraVerticalMenuLayoutBinding bind(@NonNull View view, Object component) {
        // The cast assumes the view was inflated from camera_vertical_menu_layout.
        return (CameraVerticalMenuLayoutBinding) ViewDataBinding.bind(component, view, com.fendezo.soda.android.R.layout.camera_vertical_menu_layout);
    }
}
