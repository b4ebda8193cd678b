/*
 * Keeps the burst count radio group in step with the controller's burst count. A count of 3, 5 or
 * 10 checks its matching button, and any other value checks the off button.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.Observer;

import com.fendezo.soda.android.R;

final class BurstCountObserver<T> implements Observer {
    final BurstShotView this$0;

    @Override
    public final void onChanged(Object t) {
        Integer num = (Integer) t;
        // A null value, or any update before inflation, is ignored, because getMaxNumGroup throws
        // while the group is unset.
        if (num != null && BurstShotView.isInflated(this.this$0)) {
            int i = R.id.burst_off_btn;
            if (num.intValue() == 3) {
                i = R.id.burst_3_btn;
            } else if (num.intValue() == 5) {
                i = R.id.burst_5_btn;
            } else if (num.intValue() == 10) {
                i = R.id.burst_10_btn;
            }
            BurstShotView.getMaxNumGroup(this.this$0).check(i);
        }
    }

    BurstCountObserver(BurstShotView burstShotView) {
        this.this$0 = burstShotView;
    }
}
