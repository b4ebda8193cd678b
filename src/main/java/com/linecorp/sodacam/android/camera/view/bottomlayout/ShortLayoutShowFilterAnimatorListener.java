/*
 * Opens the filter list on the short bottom layout when an animator starts; the end, repeat and
 * cancel callbacks do nothing. Start hides the button groups and mode list. If the filter list is
 * not yet visible, it also places the close button, slides the list up and clears the placeholder
 * background. Work after the slide runs in NewMarkAnimationEndListener.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import unnamed.SodaUtils;

class ShortLayoutShowFilterAnimatorListener implements Animator.AnimatorListener {
    final CameraBottomShortLayout shortLayout;
    /**
     * Chooses the shutter offset used for the close button margin.
     */
    final int position;

    ShortLayoutShowFilterAnimatorListener(CameraBottomShortLayout layout, int position) {
        this.shortLayout = layout;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        shortLayout.takeBottomButtonGroup.bringToFront();
        shortLayout.filtersButtonGroup.setVisibility(View.GONE);
        shortLayout.beautyButtonGroup.setVisibility(View.GONE);
        shortLayout.cameraModeList.setVisibility(View.GONE);
        if (shortLayout.filterListGroup.getVisibility() != View.VISIBLE) {
            int offset = shortLayout.getShutterOffset(position);
            shortLayout.setCloseButtonMargin(offset);
            // Passes this listener so the end callback can reach shortLayout and its filter view
            // model.
            TranslateAnimationUtils.slideWithDistance(shortLayout.filterListGroup, 0, true, DIRECTION.TO_UP, 1.5f, new NewMarkAnimationEndListener(ShortLayoutShowFilterAnimatorListener.this));
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, shortLayout.placeholderView);
        }
        // Set false even when the list was already visible.
        shortLayout.model.brightSeekbarTracking = false;
    }
}
