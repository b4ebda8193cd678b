/*
 * Holds a rotation angle in degrees and builds a fresh Matrix rotated by that angle, or by its
 * negation when rotatePlus is false. For example, 90 gives -90.
 */
package unnamed;

import android.graphics.Matrix;

import org.jetbrains.annotations.NotNull;

public final class RotationState {

    private float rotation;


    @NotNull
    public final Matrix getRotationMatrix(boolean rotatePlus) {
        Matrix mObject = new Matrix();
        if (rotatePlus) {
            mObject.preRotate(this.rotation);
        } else {
            mObject.preRotate(this.rotation * (float) -1);
        }
        return mObject;
    }


    public final float getRotation() {
        return this.rotation;
    }


    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
