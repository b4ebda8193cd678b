/*
 * Three ways to mask: gradient, image or image sequence.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum MaskingType {
    GRADIENT, IMAGE, SEQUENCE_IMAGE
}
