/*
 * Pairs rotation angles in degrees with four orientations plus INVALID, each carrying a landscape
 * flag and a Surface rotation constant; of looks an angle up in a table built once from the enum
 * values, and diff subtracts two orientations through that lookup.
 */
package com.linecorp.kuru.impl;

import android.util.SparseArray;
import android.view.Surface;

public enum Orientation {

    PORTRAIT_0(0, false, 0),
    /**
     * The clockwise degree is paired with the opposite Surface rotation here: 90 with
     * ROTATION_270, and 270 with ROTATION_90.
     */
    LANDSCAPE_90(90, true, Surface.ROTATION_270),
    PORTRAIT_180(180, false, Surface.ROTATION_180),
    LANDSCAPE_270(270, true, Surface.ROTATION_90),
    INVALID(0, false, 0);
    static SparseArray<Orientation> degreeMap = new SparseArray<>();

    static {
        for (final Orientation orientation : Orientation.values()) {
            // INVALID shares degree 0 with PORTRAIT_0, so skipping it keeps 0 mapped to
            // PORTRAIT_0.
            if (orientation != INVALID) {
                degreeMap.put(orientation.degree, orientation);
            }
        }
    }

    public final int degree;
    public final boolean isLandscape;
    public final int direction; // related to Surface.ROTATION_X

    Orientation(int degree, boolean isLandscape, int direction) {
        this.degree = degree;
        this.isLandscape = isLandscape;
        this.direction = direction;
    }


    static public Orientation of(int degree) {
        // The modulo maps 360 to PORTRAIT_0 and 450 to LANDSCAPE_90, but negative angles or ones
        // not a multiple of 90 fall back to INVALID.
        return degreeMap.get(degree % 360, INVALID);
    }


    public Orientation diff(Orientation orientation) {
        // Adding 360 keeps the difference non-negative before the modulo:
        // LANDSCAPE_90.diff(LANDSCAPE_270) is 360+90-270=180, so PORTRAIT_180.
        return Orientation.of(360 + this.degree - orientation.degree);
    }

    public boolean isPortrait() {
        // Only PORTRAIT_0 counts, so PORTRAIT_180 returns false.
        return this == PORTRAIT_0;
    }

    public static int getAngleFromRotation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
