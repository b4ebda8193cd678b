package com.linecorp.kale.android.camera.shooting.sticker.text;

/**
 * The background box drawn behind a caption's text.
 */
public class BGSource {
}
