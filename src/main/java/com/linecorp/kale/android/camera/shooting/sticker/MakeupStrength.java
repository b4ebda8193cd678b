/*
 * Plain holder of two integer strengths and an on/off flag.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public class MakeupStrength {
    public int front;
    public int back;
    public boolean enabled;
}
