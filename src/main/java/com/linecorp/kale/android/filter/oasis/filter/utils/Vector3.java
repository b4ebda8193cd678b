/*
 * Holds a mutable 3D float vector with public x, y and z, and gives distance, length and dot
 * product plus in-place lerp and normalize. buildCenter averages indexed points from a flat xyz
 * array.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

import unnamed.SodaUtils;

public class Vector3 {
    public static final int SIZE = 3;
    public static final Vector3 ZERO = new Vector3(0, 0, 0);
    public static final Vector3 ONE = new Vector3(1, 1, 1);

    public float x, y, z;

    public Vector3() {
        super();
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    /**
     * Averages count points whose indices sit in trigs from offset, each index id reading three
     * floats from points at id * 3; trigs {0, 1} over points {0, 0, 0, 2, 4, 6} gives (1, 2, 3). A
     * count of 0 gives NaN in every component from 0 divided by 0.
     */
    public static Vector3 buildCenter(float[] points, int[] trigs, int offset, int count) {
        Vector3 center = new Vector3();
        for (int i = 0; i < count; i++) {
            int id = trigs[offset + i];
            center.x += points[id * 3];
            center.y += points[id * 3 + 1];
            center.z += points[id * 3 + 2];
        }
        center.x /= count;
        center.y /= count;
        center.z /= count;

        return center;
    }

    public float dotProduct(Vector3 c) {
        return this.x * c.x + 0
                + this.y * c.y
                + this.z * c.z;
    }

    public float getDistance(Vector3 a) {
        float[] v = new float[] { x - a.x, y - a.y, z - a.z };
        return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Each component is replaced by SodaUtils.scaleOffset of the target component, the current one
     * and progress.
     */
    public void lerp(Vector3 to, float progress) {
        x = SodaUtils.scaleOffset(to.x, x, progress, x);
        y = SodaUtils.scaleOffset(to.y, y, progress, y);
        z = SodaUtils.scaleOffset(to.z, z, progress, z);
    }

    /**
     * A zero-length vector is left as is; otherwise each component is multiplied by the reciprocal
     * length.
     */
    public void normalize() {
        if (length() == 0) {
            return;
        }

        float l = 1f / length();

        x *= l;
        y *= l;
        z *= l;
    }

}
