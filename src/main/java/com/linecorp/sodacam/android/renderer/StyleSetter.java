/*
 * Runnable that applies a style item and two float values to the camera renderer when run.
 */
package com.linecorp.sodacam.android.renderer;

import com.linecorp.sodacam.android.style.model.StyleItem;

class StyleSetter implements Runnable {

    final KuruRenderView renderView;
    final StyleItem item;
    final float intensity;
    final float blend;

    @Override
    public void run() {
        renderView.getKuruCameraRenderer().setStyle(item, intensity, blend);
    }

    /**
     * The first float becomes intensity and the second blend, and setStyle receives them in that
     * order.
     */
    StyleSetter(KuruRenderView renderview, StyleItem styleitem, float f, float f1) {
        renderView = renderview;
        item = styleitem;
        intensity = f;
        blend = f1;
    }
}
