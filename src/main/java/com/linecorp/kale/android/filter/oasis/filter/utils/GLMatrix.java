/*
 * Wraps a 4x4 column-major float matrix for android.opengl.Matrix, starting as identity, and maps
 * points, rectangles and vectors through it. Transforms change the matrix in place: the post
 * methods left-multiply, so the new transform acts after the existing one, and preRotate
 * right-multiplies. Products are built in the scratch array temp and then copied back into
 * elements.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

import android.graphics.RectF;
import android.opengl.Matrix;

import java.text.DecimalFormat;
import java.util.Arrays;

public class GLMatrix {
	public static GLMatrix NULL = new GLMatrix();

	static final int VEC_SIZE = 4;
	static final int VEC2_SIZE = 2;
	static final int ARRAY_SIZE = 16;

	private float[] elements = new float[ARRAY_SIZE];
	/**
	 * Twice the matrix size so a freshly built transform can sit in the first 16 slots while the
	 * product goes to the last 16.
	 */
	private float[] temp = new float[ARRAY_SIZE * 2];

	/**
	 * Working vector for map2DPoints; z and w are 1 so the third and fourth columns both add into
	 * each mapped point.
	 */
	float[] vec4 = new float[] {0, 0, 1, 1};

	public GLMatrix() {
		super();
		reset();
	}

	/**
	 * Formats like Arrays.toString: "null" for null, "[]" for an empty array, otherwise
	 * comma-separated values.
	 */
	public static String vToString(float[] vector) {
		if (vector == null) {
			return "null";
		}

		int iMax = vector.length - 1;
		if (iMax == -1) {
			return "[]";
		}

		StringBuilder b = new StringBuilder(vector.length * 7);
		b.append('[');
		b.append(vector[0]);
		for (int i = 1; i <= iMax; i++) {
			b.append(", ");
			b.append(vector[i]);
		}
		return b.append(']').toString();
	}

	/**
	 * Writes this matrix into in, overwriting in's values; this matrix is unchanged.
	 */
	public void copy(GLMatrix in) {
		System.arraycopy(this.elements, 0, in.getM(), 0, this.elements.length);
	}

	public float[] getM() {
		return elements;
	}

	/**
	 * Reads row index column across the first three columns: for 1 it returns elements 1, 5 and 9.
	 */
	public Vector3 getRowVector3(int column) {
		return new Vector3(
				elements[column],
				elements[column + VEC_SIZE],
				elements[column + VEC_SIZE * 2]);
	}

	public void inverse() {
		float[] t = new float[ARRAY_SIZE];
		// Inverts into a fresh array and copies back, so elements stay whole until the result is
		// complete.
		Matrix.invertM(t, 0, elements, 0);
		System.arraycopy(t, 0, elements, 0, t.length);
	}

	/**
	 * Maps each x, y pair of src as (x, y, 1, 1) and writes the resulting x and y to dst, with no
	 * divide by w; a trailing odd value is ignored. src and dst may be the same array, since each
	 * pair is copied out before being written.
	 */
	public void map2DPoints(float[] dst, float[] src) {
		int numPoints = src.length / VEC2_SIZE;

		Arrays.fill(vec4, 1);

		for (int i = 0; i < numPoints; i++) {
			int offset = i * 2;
			System.arraycopy(src, offset, vec4, 0, 2);
			Matrix.multiplyMV(temp, 0, elements, 0, vec4, 0);
			System.arraycopy(temp, 0, dst, offset, 2);
		}
	}

	public void mapPoints(float[] inOutPoints) {
		int numPoints = inOutPoints.length / VEC_SIZE;
		for (int i = 0; i < numPoints; i++) {
			int offset = i * VEC_SIZE;
			// Goes through temp so the product does not overwrite the vector while it is being
			// read.
			Matrix.multiplyMV(temp, 0, elements, 0, inOutPoints, offset);
			System.arraycopy(temp, 0, inOutPoints, offset, VEC_SIZE);
		}
	}

	/**
	 * Maps only the left-top and right-bottom corners and orders them with min and max; a flip of
	 * x by -1 turns left 0, right 10 into -10 and 0.
	 */
	public void mapRect(RectF dst, RectF src) {
		float[] points = new float[VEC_SIZE];
		float[] input = new float[] {src.left, src.top, src.right, src.bottom};
		map2DPoints(points, input);
		float left = Math.min(points[0], points[2]);
		float right = Math.max(points[0], points[2]);
		float top = Math.min(points[1], points[3]);
		float bottom = Math.max(points[1], points[3]);
		dst.set(left, top, right, bottom);
	}

	public Vector4 multiply(Vector4 srcVector) {
		Vector4 result = new Vector4();
		// Returns a new Vector4 and leaves srcVector unchanged.
		Matrix.multiplyMV(temp, 0, elements, 0, srcVector.v, 0);
		System.arraycopy(temp, 0, result.v, 0, VEC_SIZE);
		return result;
	}

	public void postConcat(GLMatrix m) {
		// Stores m times this matrix, so m acts after the current transform.
		Matrix.multiplyMM(temp, ARRAY_SIZE, m.getM(), 0, elements, 0);
		System.arraycopy(temp, ARRAY_SIZE, elements, 0, ARRAY_SIZE);
	}

	public void postFrustum(float left, float right, float bottom, float top, float near, float far) {
		Matrix.frustumM(temp, 0, left, right, bottom, top, near, far);
		Matrix.multiplyMM(temp, ARRAY_SIZE, temp, 0, elements, 0);
		System.arraycopy(temp, ARRAY_SIZE, elements, 0, ARRAY_SIZE);
	}

	public void postRotate(float angle, float x, float y, float z) {
		Matrix.setRotateM(temp, 0, angle, x, y, z);
		Matrix.multiplyMM(temp, ARRAY_SIZE, temp, 0, elements, 0);
		System.arraycopy(temp, ARRAY_SIZE, elements, 0, ARRAY_SIZE);
	}

	/**
	 * Scales rows 0, 1 and 2 by x, y and z, the same as left-multiplying by a scale matrix.
	 */
	public void postScale(float x, float y, float z) {
		int length = VEC_SIZE;
		for (int i = 0; i < length; i++) {
			int idx = i * VEC_SIZE;
			elements[idx] *= x;
			elements[idx + 1] *= y;
			elements[idx + 2] *= z;
		}
	}

	public void postTranslate(float x, float y, float z) {
		// Adding to the translation column equals left-multiplying by a translation only while the
		// bottom row is 0, 0, 0, 1.
		elements[12] += x;
		elements[13] += y;
		elements[14] += z;
	}

	public void preRotate(float angle, float x, float y, float z) {
		Matrix.setRotateM(temp, 0, angle, x, y, z);
		Matrix.multiplyMM(temp, ARRAY_SIZE, elements, 0, temp, 0);
		System.arraycopy(temp, ARRAY_SIZE, elements, 0, ARRAY_SIZE);
	}

	public void reset() {
		Matrix.setIdentityM(elements, 0);
	}

	/**
	 * Places the 3x3 values row by row in the upper-left 3x3 block with 1 at the last element, so
	 * the 2D translation lands in elements 8 and 9, which map2DPoints reaches through its z of 1.
	 */
	public void set(android.graphics.Matrix in) {
		float[] temp = new float[9];
		in.getValues(temp);
		Arrays.fill(elements, 0);
		elements[0] = temp[0];
		elements[0 + VEC_SIZE] = temp[1];
		elements[0 + VEC_SIZE * 2] = temp[2];

		elements[1] = temp[3];
		elements[1 + VEC_SIZE] = temp[4];
		elements[1 + VEC_SIZE * 2] = temp[5];

		elements[2] = temp[6];
		elements[2 + VEC_SIZE] = temp[7];
		elements[2 + VEC_SIZE * 2] = temp[8];

		elements[ARRAY_SIZE - 1] = 1f;
	}

	@Override
	public String toString() {
		DecimalFormat df = new DecimalFormat("0.###");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < VEC_SIZE; i++) {
			sb.append("[").append(df.format(elements[i])).append(", ");
			sb.append(df.format(elements[i + VEC_SIZE])).append(", ");
			sb.append(df.format(elements[i + VEC_SIZE * 2])).append(", ");
			sb.append(df.format(elements[i + VEC_SIZE * 3])).append("]");
		}
		return sb.toString();
	}
}
