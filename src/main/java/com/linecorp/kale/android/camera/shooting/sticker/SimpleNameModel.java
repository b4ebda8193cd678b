/*
 * Base class whose toString returns only the runtime class's simple name.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class SimpleNameModel {

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
