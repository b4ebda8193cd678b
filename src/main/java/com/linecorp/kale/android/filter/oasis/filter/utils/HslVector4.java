package com.linecorp.kale.android.filter.oasis.filter.utils;

/**
 * Four strengths of one HSL colour range, handed to the engine as x, y, z and w.
 */
public class HslVector4 {
	public float x, y, z, w;

	public HslVector4() {
		super();
	}

	public HslVector4(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public HslVector4(HslVector4 other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
		this.w = other.w;
	}
}
