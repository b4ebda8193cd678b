/*
 * Sets up a scene filter whose constructor resets the engine event listener's tracking count to 0.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

public class KuruScriptFilter extends KuruBaseFilter {

    public KuruScriptFilter(StickerFilterChain owner) {
        super(owner);
        owner.getOasisParam().getKuruEngineEventListener().setTrackingCount(0);

    }

}
