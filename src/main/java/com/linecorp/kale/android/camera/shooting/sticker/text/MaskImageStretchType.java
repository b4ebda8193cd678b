package com.linecorp.kale.android.camera.shooting.sticker.text;

/**
 * How a font mask image covers the text along one axis: repeated with every other copy mirrored, or stretched to
 * fill each line.
 */
public enum MaskImageStretchType {
    MIRRORED_REPEAT,
    FILL_LINE
}
