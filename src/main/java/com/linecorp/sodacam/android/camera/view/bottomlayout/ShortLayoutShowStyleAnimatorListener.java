/*
 * Opens the style list on the short bottom layout when an animator starts, in the same steps as
 * the filter variant. If the style list is hidden, it also places the close button, slides the
 * list up and clears the placeholder. Whether the list then scrolls depends on shouldRefresh,
 * which ShowStyleAnimationEndListener reads.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.animation.Animator;
import android.view.View;

import com.fendezo.soda.android.R;

import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils;
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils.DIRECTION;
import unnamed.SodaUtils;

class ShortLayoutShowStyleAnimatorListener implements Animator.AnimatorListener {
    final CameraBottomShortLayout shortLayout;
    final int position;
    /**
     * When true, the style list scrolls to its selected item once the slide ends.
     */
    final boolean shouldRefresh;

    ShortLayoutShowStyleAnimatorListener(CameraBottomShortLayout layout, int position, boolean refresh) {
        this.shortLayout = layout;
        this.position = position;
        this.shouldRefresh = refresh;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        shortLayout.takeBottomButtonGroup.bringToFront();
        shortLayout.filtersButtonGroup.setVisibility(View.GONE);
        shortLayout.beautyButtonGroup.setVisibility(View.GONE);
        shortLayout.cameraModeList.setVisibility(View.GONE);
        if (shortLayout.styleListGroup.getVisibility() != View.VISIBLE) {
            int offset = shortLayout.getShutterOffset(position);
            shortLayout.setCloseButtonMargin(offset);
            // Passes this listener so the end callback can read shouldRefresh and shortLayout.
            TranslateAnimationUtils.slideWithDistance(shortLayout.styleListGroup, 0, true, DIRECTION.TO_UP, 1.5f, new ShowStyleAnimationEndListener(ShortLayoutShowStyleAnimatorListener.this));
            SodaUtils.setViewBackgroundRes(R.color.transparent_color, shortLayout.placeholderView);
        }
        // Cleared on each start and not restored by this listener.
        shortLayout.model.brightSeekbarTracking = false;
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
}
