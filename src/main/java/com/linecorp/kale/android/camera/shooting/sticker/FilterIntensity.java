/*
 * Mutable holder of front and back int values plus two boolean flags.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class FilterIntensity {
    public int front;
    public int back;
    public boolean enabled;
    public boolean frontInGallery;
}
