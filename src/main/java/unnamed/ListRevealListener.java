/*
 * Animator listener that shows or hides a wheel picker's list. At start it sets showList true on
 * startState whatever the direction. At end it writes the final show flag to endState and
 * invalidates the picker's target view.
 */
package unnamed;

import android.animation.Animator;

public final class ListRevealListener implements Animator.AnimatorListener {
    final VCWheelPickerState endState;
    final boolean show;
    final WheelPicker picker;
    final VCWheelPickerState startState;

    public ListRevealListener(
            VCWheelPickerState endState,
            boolean show,
            WheelPicker picker,
            VCWheelPickerState startState) {
        this.endState = endState;
        this.show = show;
        this.picker = picker;
        this.startState = startState;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.INSTANCE.debug("VCWheelPicker", "animateShowList - 애니메이션 완료");
        // When hiding (show is false), the list stays visible for the whole animation and is
        // switched off only here; the invalidate then triggers a redraw without it.
        this.endState.setShowList(this.show);
        WheelPicker.getTargetView(this.picker).invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.INSTANCE.debug("VCWheelPicker", "animateShowList - 애니메이션 시작");
        this.startState.setShowList(true);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
