/*
 * Holds a mutable 2D float vector in v; add, scale and normalize change it in place and return it
 * for chaining, while distance and length leave it as it is.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

import unnamed.SodaUtils;

public class Vector2 {
	public static final int SIZE = 2;

	public float[] v = {0, 0};

	public Vector2() {
		super();
	}

	public Vector2(float x, float y) {
		v[0] = x;
		v[1] = y;
	}

	public Vector2(Vector2 other) {
		v[0] = other.v[0];
		v[1] = other.v[1];
	}

	public Vector2 add(Vector2 r) {
		for (int i = 0; i < Vector2.SIZE; i++) {
			v[i] += r.v[i];
		}
		return this;
	}

	public float distance(Vector2 r) {
		float[] d = new float[] {v[0] - r.v[0], v[1] - r.v[1]};
		return (float) Math.sqrt(d[0] * d[0] + d[1] * d[1]);
	}

	public float length() {
		return (float) Math.sqrt(v[0] * v[0] + v[1] * v[1]);
	}

	/**
	 * Each component is replaced by SodaUtils.scaleOffset of the target component, the current one
	 * and progress.
	 */
	public void lerp(Vector2 to, float progress) {
		for (int i = 0; i < Vector2.SIZE; i++) {
			v[i] = SodaUtils.scaleOffset(to.v[i], v[i], progress, v[i]);
		}
	}

	/**
	 * A zero vector is returned unchanged instead of being divided by zero; otherwise (3, 4)
	 * becomes (0.6, 0.8).
	 */
	public Vector2 normalize() {
		if (length() == 0) {
			return this;
		}

		float l = 1f / length();

		v[0] *= l;
		v[1] *= l;
		return this;
	}

	public Vector2 scale(float f) {
		for (int i = 0; i < Vector2.SIZE; i++) {
			v[i] *= f;
		}

		return this;
	}

	public void set(float x, float y) {
		v[0] = x;
		v[1] = y;
	}
}
