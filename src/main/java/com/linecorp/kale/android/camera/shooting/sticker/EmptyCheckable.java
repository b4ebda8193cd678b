package com.linecorp.kale.android.camera.shooting.sticker;

/**
 * Single-method contract: implementers report emptiness through isEmpty.
 */
public interface EmptyCheckable {

    public boolean isEmpty();

}
