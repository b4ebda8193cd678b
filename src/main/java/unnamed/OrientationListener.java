/*
 * Turns raw device orientation readings into a rotation value and reports it to a callback only
 * when it changes. enable and disable set the enabled flag at once and hand sensor registration to
 * TaskRunner.run. Readings are ignored while disabled or unknown.
 */
package unnamed;

import android.app.Activity;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {

    private Activity activity;
    private Callback2 callback;
    /**
     * The last reading rounded to a right angle; it stays 0 until the first reading arrives.
     */
    private int lastOrientation = 0;
    private int lastRotation = -1;
    private boolean enabled = false;

    public OrientationListener(Activity activity, Callback2 callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Rounds to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 46 gives 90 and 350
     * gives 0.
     */
    private static int roundToRightAngle(int degrees) {
        return 90 * ((degrees + 45) / 90) % 360;
    }

    private void enableNative() {
        super.enable();
    }

    private void disableNative() {
        super.disable();
    }

    @Override
    public void disable() {
        enabled = false;
        TaskRunner.run(this::disableNative);
    }

    public int getOrientation() {
        return lastOrientation;
    }

    @Override
    public void enable() {
        enabled = true;
        // Clearing lastRotation makes the next reading report even a rotation equal to the one
        // seen before disabling.
        lastRotation = -1;
        TaskRunner.run(this::enableNative);
    }

    @Override
    public void onOrientationChanged(int orientation) {

        if(!enabled){
            return ;
        }

        if (orientation == ORIENTATION_UNKNOWN){
             return ;
        }

        lastOrientation = roundToRightAngle(orientation);

        // The rounded device angle is combined with the activity's display rotation before
        // comparison.
        int rotation = RotationUtils.normalizeDegrees(lastOrientation + RotationUtils.getDisplayRotation(activity));

        if (lastRotation != rotation) {
            lastRotation = rotation;
            callback.onRotationChanged(rotation);
        }
    }

    public interface Callback2 {
        void onRotationChanged(int rotation);
    }
}
