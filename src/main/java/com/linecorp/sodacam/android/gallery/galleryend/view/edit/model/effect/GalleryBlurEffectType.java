/*
 * Selects the blur shape, circular or linear, or OFF, and offers one boolean check per constant.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

public enum GalleryBlurEffectType {
    OFF,
    CIRCLE,
    LINE;

    public boolean isCircle() { return CIRCLE.equals(this);}
    public boolean isLinear() { return LINE.equals(this); }
    public boolean isOff() { return OFF.equals(this); }


}
