/*
 * Names the two areas an image can be anchored to: the canvas or the text area.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum ImageAnchorType {
    CANVAS, TEXTAREA
}
