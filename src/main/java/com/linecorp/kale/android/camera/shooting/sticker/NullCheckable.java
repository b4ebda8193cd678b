/*
 * Contract for objects that report through isNull whether they stand for a null value.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public interface NullCheckable{
    boolean isNull();
}
