package com.linecorp.kale.android.camera.shooting.sticker.text;

/**
 * The direction a text sticker's lines run in.
 */
public enum TextDirection {
    LEFT_TO_RIGHT
}
