/*
 * Folds raw angles into range: the int version moves any value into 0..359 before the Orientation
 * lookup, and the float version into above -180 up to 180.
 */
package com.linecorp.kuru.impl;

public class OrientationUtil {

    public static Orientation getNormalizedOrientation(int rawOrientation) {
        int normalizedOrientation = rawOrientation % 360;
        if (normalizedOrientation < 0) normalizedOrientation += 360;
        return Orientation.of(normalizedOrientation);
    }

    public static float getNomralizedOrientation180(float rawOrientation) {
        // Java's remainder keeps the sign, so -90 stays -90, then becomes 270, then -90 again.
        rawOrientation %= 360;
        if (rawOrientation < 0)
            rawOrientation += 360;
        if (rawOrientation > 180)
            rawOrientation -= 360;
        return rawOrientation;
    }
}
