/*
 * Effect model holding one integer strength, where 0 means unedited. The effect type comes from
 * the constructor, and init() resets only power.
 */
package com.linecorp.sodacam.android.gallery.galleryend.view.edit.model.effect;

public class GalleryPowerEffectModel extends GalleryBaseEffectModel {
    final int POWER_INIT_VALUE = 0;
    public int power = POWER_INIT_VALUE;

    public GalleryPowerEffectModel(GalleryEffectType type) {
        this.galleryEffectType = type;
    }

    @Override
    public GalleryBaseEffectModel deepCopy() {
        // A shallow clone is enough because the fields are a primitive and an enum constant.
        return clone();
    }

    @Override
    public void init() {
        this.power = POWER_INIT_VALUE;
    }

    @Override
    public boolean isEdited() {
        return power != POWER_INIT_VALUE;
    }

    @Override
    public GalleryPowerEffectModel clone() {
        try {
            return (GalleryPowerEffectModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
