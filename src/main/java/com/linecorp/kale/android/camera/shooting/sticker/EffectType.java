/*
 * Two effect kinds, each carrying its own long visibleSet value.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum EffectType {
    BLUR(0x10000L), EMBOSSING(0x20000L);

    public long visibleSet;

    EffectType(long visibleSet) {
        this.visibleSet = visibleSet;
    }
}
