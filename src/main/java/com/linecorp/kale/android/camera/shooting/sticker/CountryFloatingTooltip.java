/*
 * Plain mutable holder of an id, text, link and external flag.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class CountryFloatingTooltip {

    public String id;
    public String text;
    public String link;
    public boolean external;

}
