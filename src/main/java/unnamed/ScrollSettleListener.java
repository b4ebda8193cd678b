/*
 * Animator listener for a wheel picker's programmatic scroll. When the animation starts it marks
 * the shared picker state as Settling, and when it ends it runs the supplied callback. Cancel and
 * repeat are ignored; Android's Animator still calls onAnimationEnd after a cancel, so onSettled
 * runs either way.
 */
package unnamed;

import android.animation.Animator;

import com.fendezo.viewcomponent.xml.picker.wheel.VCWheelScrollState;

import kotlin.jvm.functions.Function0;

public final class ScrollSettleListener implements Animator.AnimatorListener {

    final Function0 onSettled;

    final VCWheelPickerState state;

    public ScrollSettleListener(Function0 onSettled, VCWheelPickerState state) {
        this.onSettled = onSettled;
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.INSTANCE.debug("VCWheelPicker", "animateScroll - 스크롤 애니메이션 완료");
        // This listener never moves the scroll state out of Settling; at the end it only runs
        // onSettled.
        this.onSettled.invoke();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.INSTANCE.debug("VCWheelPicker", "animateScroll - 스크롤 애니메이션 시작");
        this.state.setScrollState(VCWheelScrollState.Settling);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
