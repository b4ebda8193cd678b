/*
 * Empty class with no fields or methods.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class SoundItem {
}
