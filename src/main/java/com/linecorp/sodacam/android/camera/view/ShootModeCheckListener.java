/*
 * Handles check changes for two RadioGroups of a BurstShotView, chosen by mode, and pushes the
 * result to the view's ShootModeController through BurstShotView's static accessors. Mode 0 maps
 * the checked delay button to milliseconds. Mode 1 maps the checked burst button to a count, then
 * enables or disables the delay group. owner must be a BurstShotView.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.RadioGroup;

import com.fendezo.soda.android.R;

import unnamed.ShootModeController;

public final class ShootModeCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;
    public final Object owner;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (mode) {
            case 0:
                ShootModeController shootModeController = BurstShotView.getBurstShotController((BurstShotView) owner);
                // A 0.5 s button, an unknown id, or -1 from a cleared group all leave the delay at
                // the 500 ms default.
                long delayMillis = 500L;
                switch (checkedId) {
                    case R.id.delay_0_5_btn: {
                        break;
                    }
                    case R.id.delay_1_btn: {
                        delayMillis = 1000L;
                        break;
                    }
                    case R.id.delay_2_btn: {
                        delayMillis = 2000L;
                        break;
                    }
                }
                shootModeController.setDelay(delayMillis);
                return;
            case 1:
                ShootModeController burstShotController = BurstShotView.getBurstShotController((BurstShotView) owner);
                // Any id other than the three burst buttons, including -1, sets a count of 0.
                int burstCount = 0;
                switch (checkedId) {
                    case R.id.burst_10_btn: {
                        burstCount = 10;
                        break;
                    }
                    case R.id.burst_3_btn: {
                        burstCount = 3;
                        break;
                    }
                    case R.id.burst_5_btn: {
                        burstCount = 5;
                        break;
                    }
                }
                burstShotController.setBurstCount(burstCount);

                final RadioGroup mRadioGroup = BurstShotView.getDelayGroup((BurstShotView) owner);

                // The controller is asked again after the count is set. In burst mode the delay
                // group is enabled, and 0.5 s is checked when nothing is selected. Otherwise the
                // group is disabled and cleared.
                if (BurstShotView.getBurstShotController((BurstShotView) owner).isBurstMode()) {
                    BurstShotView.setDelayEnabled((BurstShotView) owner, true);
                    if (mRadioGroup.getCheckedRadioButtonId() == -1) {
                        mRadioGroup.check(R.id.delay_0_5_btn);
                    }
                } else {
                    BurstShotView.setDelayEnabled((BurstShotView) owner, false);
                    mRadioGroup.clearCheck();
                }
                return;
            default:
                throw null;
        }
    }

    public ShootModeCheckListener(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
    }
}
