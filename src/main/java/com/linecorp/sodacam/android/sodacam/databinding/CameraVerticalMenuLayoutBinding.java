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

/**
 * Exposes the 25 views of the vertical menu. Most features have a container and an image. Colour
 * light and layout mode also have a close image, colour light and colour light grid have a text
 * label, and vip has a new-mark image.
 */
public abstract class CameraVerticalMenuLayoutBinding extends ViewDataBinding {
    /**
     * Parameters are positional. Many share the type ImageView, so a swapped argument still
     * compiles but wires the wrong view to a field.
     */
    protected CameraVerticalMenuLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout aiSkinButton, ImageView aiSkinImage, LinearLayout burstShotButton, ImageView burstShotImage,
        LinearLayout colorLightGridButton, ImageView colorLightGridImage, TextView colorLightGridText,
        LinearLayout gridButton, ImageView gridImage, ConstraintLayout layoutModeButton, ImageView layoutModeImage,
        ImageView layoutModeCloseImage, ConstraintLayout layoutParent, ScrollView rootScrollView,
        LinearLayout smartBlurButton, ImageView smartBlurImage, ConstraintLayout takeColorLightButton,
        ImageView takeColorLightImage, TextView takeColorLightText, ImageView takeColorLightCloseImage,
        ConstraintLayout takeRatioButton, ImageView takeRatioImage, ConstraintLayout vipButton, ImageView vipImage,
        ImageView vipNewMarkImage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aiSkinButton = aiSkinButton;
        this.aiSkinImage = aiSkinImage;
        this.burstShotButton = burstShotButton;
        this.burstShotImage = burstShotImage;
        this.colorLightGridButton = colorLightGridButton;
        this.colorLightGridImage = colorLightGridImage;
        this.colorLightGridText = colorLightGridText;
        this.gridButton = gridButton;
        this.gridImage = gridImage;
        this.layoutModeButton = layoutModeButton;
        this.layoutModeImage = layoutModeImage;
        this.layoutModeCloseImage = layoutModeCloseImage;
        this.layoutParent = layoutParent;
        this.rootScrollView = rootScrollView;
        this.smartBlurButton = smartBlurButton;
        this.smartBlurImage = smartBlurImage;
        this.takeColorLightButton = takeColorLightButton;
        this.takeColorLightImage = takeColorLightImage;
        this.takeColorLightText = takeColorLightText;
        this.takeColorLightCloseImage = takeColorLightCloseImage;
        this.takeRatioButton = takeRatioButton;
        this.takeRatioImage = takeRatioImage;
        this.vipButton = vipButton;
        this.vipImage = vipImage;
        this.vipNewMarkImage = vipNewMarkImage;
    }
    /**
     * Container types differ: some buttons are ConstraintLayout and others LinearLayout. Code that
     * casts them or sets their layout params must use the matching type.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout aiSkinButton;
    @NonNull
    public final android.widget.ImageView aiSkinImage;
    @NonNull
    public final android.widget.LinearLayout burstShotButton;
    @NonNull
    public final android.widget.ImageView burstShotImage;
    @NonNull
    public final android.widget.LinearLayout colorLightGridButton;
    @NonNull
    public final android.widget.ImageView colorLightGridImage;
    @NonNull
    public final android.widget.TextView colorLightGridText;
    @NonNull
    public final android.widget.LinearLayout gridButton;
    @NonNull
    public final android.widget.ImageView gridImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutModeButton;
    @NonNull
    public final android.widget.ImageView layoutModeImage;
    @NonNull
    public final android.widget.ImageView layoutModeCloseImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout layoutParent;
    @NonNull
    public final android.widget.ScrollView rootScrollView;
    @NonNull
    public final android.widget.LinearLayout smartBlurButton;
    @NonNull
    public final android.widget.ImageView smartBlurImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout takeColorLightButton;
    @NonNull
    public final android.widget.ImageView takeColorLightImage;
    @NonNull
    public final android.widget.TextView takeColorLightText;
    @NonNull
    public final android.widget.ImageView takeColorLightCloseImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout takeRatioButton;
    @NonNull
    public final android.widget.ImageView takeRatioImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout vipButton;
    @NonNull
    public final android.widget.ImageView vipImage;
    @NonNull
    public final android.widget.ImageView vipNewMarkImage;

    /**
     * Binds an already inflated camera_vertical_menu_layout view with the default binding
     * component.
     */
    public static CameraVerticalMenuLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The layout id passed here decides which binding is created, and the result is cast to this
     * type.
     */
    public static CameraVerticalMenuLayoutBinding bind(@NonNull View view, Object component) {
        return (CameraVerticalMenuLayoutBinding) ViewDataBinding.bind(component, view, com.fendezo.soda.android.R.layout.camera_vertical_menu_layout);
    }
}
