/*
 * Three camera positions, each with an int code. isValid tests a position against the front and
 * flip flags, and isDual is true for BACK and FRONT.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum CameraPositionType {
    ANY(0),
    BACK(1),
    FRONT(2);

    public int kuruValue;

    CameraPositionType(int kuruValue) {
        this.kuruValue = kuruValue;
    }

    /**
     * FRONT passes when exactly one flag is set, such as front=true and flip=false, while BACK
     * passes when both flags match.
     */
    public boolean isValid(boolean front, boolean flip) {
        switch (this) {
            case FRONT:
                return front != flip; // xor
            case BACK:
                return front == flip; // xnor
            case ANY:
            default:
                return true;
        }
    }

    public boolean isDual() {
        return this != ANY;
    }
}
