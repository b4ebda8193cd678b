/*
 * Keeps x, y, z and w in the array v at indices 0 to 3; copying takes the values, not the array.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

public class Vector4 {
	public static final int SIZE = 4;

	public float[] v = {0, 0, 0, 0};

	public Vector4() {
		super();
	}

	public Vector4(float x, float y, float z, float w) {
		v[0] = x;
		v[1] = y;
		v[2] = z;
		v[3] = w;
	}

	public Vector4(Vector4 other) {
		v[0] = other.v[0];
		v[1] = other.v[1];
		v[2] = other.v[2];
		v[3] = other.v[3];
	}
}
