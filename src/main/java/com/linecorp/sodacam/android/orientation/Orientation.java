/*
 * Names the four device rotations by degree, landscape flag and a direction value, plus INVALID
 * for anything else. of maps a degree to a constant through a lookup table built once at class
 * load, and diff uses it to give the rotation between two orientations. Surface rotation constants
 * convert to degrees, and toJson and fromJson store a constant by its ordinal.
 */
package com.linecorp.sodacam.android.orientation;

import android.util.SparseArray;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

public enum Orientation {

    PORTRAIT_0(0, false, 0),
    LANDSCAPE_90(90, true, 3),
    PORTRAIT_180(180, false, 2),
    LANDSCAPE_270(270, true, 1),
    INVALID(0, false, 0);

    static SparseArray<Orientation> degreeMap = new SparseArray<>();

    static {
        for (Orientation orientation : Orientation.values()) {
            // INVALID also has degree 0, so leaving it out keeps it from replacing PORTRAIT_0 in
            // the table.
            if (orientation != INVALID) {
                degreeMap.put(orientation.degree, orientation);
            }
        }
    }

    public final int degree;
    public final boolean isLandscape;
    public final int direction;

    Orientation(int degree, boolean isLandscape, int direction) {
        this.degree = degree;
        this.isLandscape = isLandscape;
        this.direction = direction;
    }

    public Orientation diff(Orientation oth) {
        // Adding 360 keeps the sum non-negative: LANDSCAPE_90.diff(LANDSCAPE_270) gives of(180),
        // which is PORTRAIT_180, and PORTRAIT_0.diff(PORTRAIT_0) gives of(360), which is
        // PORTRAIT_0.
        return of(degree + 360 - oth.degree);
    }

    public boolean isPortrait() {
        // Only PORTRAIT_0 counts, not PORTRAIT_180.
        return this == PORTRAIT_0;
    }

    public static Orientation of(int degree) {
        // Degrees are reduced mod 360, so 450 finds LANDSCAPE_90, but -90 stays -90 and, like any
        // non-multiple of 90, yields INVALID.
        return degreeMap.get(degree % 360, INVALID);
    }

    public static int getAngleFromRotation(int rotation) {
        switch(rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        // ROTATION_0 and any unknown value both give 0.
        return 0;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The ordinal depends on declaration order, so reordering the constants changes what
            // stored JSON decodes to.
            json.put("ordinal", ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
        }
        return json;
    }

    public static Orientation fromJson(JSONObject json) {
        Orientation result = null;

        try {
            result = Orientation.values()[json.getInt("ordinal")];
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // A missing key or an ordinal outside the constants returns null, not INVALID.
        return result;
    }
}
