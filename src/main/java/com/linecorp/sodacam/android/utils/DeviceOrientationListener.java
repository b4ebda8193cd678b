/*
 * Turns raw orientation sensor angles into right-angle steps, adds the display rotation, and calls
 * back only when that combined value changes. enable and disable set the enabled flag at once on
 * the caller's thread, then hand the framework start or stop to BackgroundExecutor through
 * EnableRunnable and DisableRunnable, so readings that arrive before that call takes effect are
 * filtered by the flag.
 */
package com.linecorp.sodacam.android.utils;

import android.app.Activity;
import android.view.OrientationEventListener;

import com.linecorp.sodacam.android.utils.concurrent.BackgroundExecutor;

import com.linecorp.sodacam.android.orientation.Orientation;
import unnamed.OrientationUtils;
import unnamed.DebugSettings;
import unnamed.TaggedLogger;

public class DeviceOrientationListener extends OrientationEventListener {

    public static final TaggedLogger LOG = new TaggedLogger("food");

    private Activity owner;
    private int mOrientation = 0;
    /**
     * Last combined value reported to the callback; -1 means nothing has been reported since the
     * last enable.
     */
    private int orientationCompensation = -1;
    private OrientationChangeCallback callback;

    private boolean enabled = false;

    public DeviceOrientationListener(Activity owner, OrientationChangeCallback callback) {
        super(owner);

        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void disable() {
        enabled = false;
        BackgroundExecutor.execute(new DisableRunnable(this));
    }

    @Override
    public void enable() {
        enabled = true;
        // Resetting here makes the first reading after enabling compare against -1 rather than
        // against a value left over from before disabling.
        orientationCompensation = -1;
        BackgroundExecutor.execute(new EnableRunnable(this));
    }

    // Framework enable/disable, run off the calling thread by the runnables
    void enableInternal() {
        super.enable();
    }

    void disableInternal() {
        super.disable();
    }

    /**
     * Returns the last rounded sensor angle without the display rotation; it stays 0 until a
     * reading arrives.
     */
    public int getDeviceOrientation() {
        return this.mOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (!enabled) {
            LOG.debug("onOrientationChanged is ignored");
            return;
        }

        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        // Round to 0, 90, 180, and 270 degree angles
        mOrientation = ((orientation + 45) / 90 * 90) % 360;

        // Add the display rotation and normalize
        int compensation = OrientationUtils.normalize(mOrientation + Orientation.getAngleFromRotation(this.owner.getWindowManager().getDefaultDisplay().getRotation()));

        if (this.orientationCompensation != compensation) {
            this.orientationCompensation = compensation;

            if (DebugSettings.isDebug()) {
                LOG.debug(String.format("onOrientationChanged mOrientation = %d, getDisplayRotation = %d, mOrientationCompensation = %d",
                        mOrientation, Orientation.getAngleFromRotation(this.owner.getWindowManager().getDefaultDisplay().getRotation()), orientationCompensation));
            }
            callback.onOrientationChanged(compensation);
        }
    }

    public interface OrientationChangeCallback {
        void onOrientationChanged(int orientation);
    }
}
