/*
 * Plain mutable holder pairing a string id with text.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class CountryCustomizedTooltip {

    public String id;
    public String text;

}
