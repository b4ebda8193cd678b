/*
 * Groups a filter intensity and a makeup strength, both created up front and never null.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class SpecialFilterMetaData {

    public FilterIntensity filterIntensity = new FilterIntensity();
    public MakeupStrength makeupStrength= new MakeupStrength();

}
