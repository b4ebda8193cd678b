/*
 * Plain mutable pairing of a country string with a filter name.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class FilterName {

    public String country;
    public String filterName;
}
