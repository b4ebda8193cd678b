/*
 * Tracks a view's rotation angle and moves it toward a target at 270 degrees per second, taking
 * the shorter way round. setOrientation sets the target, start time, direction and end time.
 * getCurrentAngle works out the angle from the elapsed time and invalidates the view while the
 * turn is running, so each redraw that reads the angle asks for another. Angles are kept in 0 to
 * 359.
 */
package com.linecorp.sodacam.android.infra.widget.rotatable;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * To animate view rotation...
 */
public class OrientationAnimator implements Rotatable {


    private int currentAngle = 0;
    private int startAngle = 0;
    private int targetAngle = 0;

    private View view;

    private boolean forward = false;
    private boolean animated = true;

    private long animationStartMillis = 0;
    private long animationEndMillis = 0;

    public OrientationAnimator(View v) {
        this.view = v;
    }

    public int getCurrentAngle() {

        if (currentAngle != targetAngle) {

            long now = AnimationUtils.currentAnimationTimeMillis();

            if (now < animationEndMillis) {
                int delta = (int) (now - animationStartMillis);
                // Example: turning backward from 0, at 100 ms this gives 0 + (-100) * 270 / 1000 =
                // -27, which the next line wraps to 333.
                int angle = startAngle + (forward ? delta : -delta) * 270 / 1000; // rotation speed: 270 degrees per second
                currentAngle = (angle >= 0 ? (angle % 360) : (angle % 360 + 360));

                view.invalidate();
            } else {
                currentAngle = targetAngle;
            }
        }

        return currentAngle;
    }

    /**
     * @param newOrientation new angle the view shall rotate
     * @param animation animate if true or rotate immediately
     */
    public void setOrientation(int newOrientation, boolean animation) {

        this.animated = animation;

        // Negative input wraps too, so -90 becomes 270.
        int newAngle = newOrientation >= 0 ? newOrientation % 360 : (newOrientation % 360 + 360);
        if (newAngle == targetAngle) {
            return;
        }
        targetAngle = newAngle;

        if (animated) {
            startAngle = currentAngle;

            animationStartMillis = AnimationUtils.currentAnimationTimeMillis();
            // The difference is folded into -179..180 so the turn takes the shorter way; 0 to 270
            // gives 270, then -90, so it runs backward for 90 * 1000 / 270 = 333 ms.
            int angle = targetAngle - currentAngle;
            if (angle < 0) {
                angle += 360;
            }
            if (angle > 180) {
                angle -= 360;
            }
            forward = angle >= 0;
            animationEndMillis =
                    animationStartMillis + Math.abs(angle) * 1000 / 270; // rotation speed: 270 degrees per second
        } else {
            currentAngle = targetAngle;
        }

        view.invalidate();
    }
}
