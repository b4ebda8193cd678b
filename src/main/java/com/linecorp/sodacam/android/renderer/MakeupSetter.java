/*
 * Runnable that sets the camera renderer's makeup to the item captured at construction; running it
 * again reapplies the same item.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.makeup.MakeupItem;

class MakeupSetter implements Runnable {

    final KuruRenderView renderView;
    final MakeupItem makeup;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setMakeup(makeup);
    }

    MakeupSetter(KuruRenderView renderview, MakeupItem makeupitem) {
        renderView = renderview;
        makeup = makeupitem;
    }
}
