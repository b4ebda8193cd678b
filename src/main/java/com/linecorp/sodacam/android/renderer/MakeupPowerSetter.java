/*
 * Runnable that applies a power value to one makeup item through the camera renderer; both are
 * fixed at construction and passed as they are.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.makeup.MakeupItem;

class MakeupPowerSetter implements Runnable {

    final KuruRenderView renderView;
    final MakeupItem makeup;
    final float power;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setMakeupPower(makeup, power);
    }

    MakeupPowerSetter(KuruRenderView renderview, MakeupItem makeupitem, float f) {
        renderView = renderview;
        makeup = makeupitem;
        power = f;
    }


}
