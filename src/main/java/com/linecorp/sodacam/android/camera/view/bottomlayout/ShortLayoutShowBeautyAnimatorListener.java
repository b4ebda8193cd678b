/*
 * Opens the beauty list on the short bottom layout when an animator starts. Start hides the filter
 * and beauty buttons and the mode list. Only if the beauty list is not already visible does it
 * place the close button at the shutter offset for the stored position, slide the list up and
 * color its background by aspect ratio. End raises the shutter button and clears the placeholder
 * background.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import unnamed.SodaUtils;

class ShortLayoutShowBeautyAnimatorListener implements Animator.AnimatorListener {
    final CameraBottomShortLayout shortLayout;
    /**
     * Passed to getShutterOffset to compute the close button's margin.
     */
    final int position;

    ShortLayoutShowBeautyAnimatorListener(CameraBottomShortLayout layout, int position) {
        this.shortLayout = layout;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        shortLayout.takeBottomButtonGroup.bringToFront();
        shortLayout.filtersButtonGroup.setVisibility(View.GONE);
        shortLayout.beautyButtonGroup.setVisibility(View.GONE);
        shortLayout.cameraModeList.setVisibility(View.GONE);
        if (shortLayout.beautyListGroup.getVisibility() != View.VISIBLE) {
            int offset = shortLayout.getShutterOffset(position);
            shortLayout.setCloseButtonMargin(offset);
            // Visibility 0 is View.VISIBLE; no end listener is attached to this slide.
            TranslateAnimationUtils.slideWithDistance(shortLayout.beautyListGroup, 0, true, DIRECTION.TO_UP, 1.5f, null);
            // While opening beauty, the filter list still scrolls to its selected item when the
            // filter power control shows and no new mark is pending.
            if (shortLayout.filterViewModel.isFilterPowerVisibility() && !shortLayout.filterViewModel.needToShowButtonNewMark()) {
                shortLayout.scrollToSelectedItem();
            }

            // Gray background for NINE_TO_SIXTEEN, white bottom color for any other ratio.
            if (shortLayout.model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN) {
                SodaUtils.setViewBackgroundRes(R.color.bottom_gray_background_color, shortLayout.beautyListGroup);
            } else {
                SodaUtils.setViewBackgroundRes(R.color.bg_bottom_white_type_c, shortLayout.beautyListGroup);
            }
        }
        // Cleared on every start; this listener never sets it back to true.
        shortLayout.model.brightSeekbarTracking = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        shortLayout.shutterButton.bringToFront();
        SodaUtils.setViewBackgroundRes(R.color.transparent_color, shortLayout.placeholderView);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
