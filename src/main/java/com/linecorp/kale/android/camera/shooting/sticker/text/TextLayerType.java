package com.linecorp.kale.android.camera.shooting.sticker.text;

/**
 * How a text layer is painted: with a font mask image, a colour, or a stroke. NotDefined: none of them is set.
 */
public enum TextLayerType {
    FontMask,
    Color,
    Stroke,
    NotDefined
}
