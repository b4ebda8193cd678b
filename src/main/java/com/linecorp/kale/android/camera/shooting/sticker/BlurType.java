/*
 * Four blur variants; EffectLayer defaults its blurType to OUTER.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum BlurType {
    NORMAL,
    SOLID,
    OUTER,
    INNER
}
