/*
 * Keeps a mutable pixel width and height that is copied between instances by the copy constructor
 * or set, and answers which side is shorter or longer.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

/**
 * A width and height in pixels.
 */
public class Size {
	/**
	 * Shared 0 x 0 value, built by the no-argument constructor, which leaves both fields at 0.
	 */
	public static final Size NULL = new Size();

	public int width;
	public int height;

	public Size() {
		super();
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Size(Size other) {
		this.width = other.width;
		this.height = other.height;
	}

	public void set(Size other) {
		this.width = other.width;
		this.height = other.height;
	}

	public void set(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// The shorter side.
	public int min() {
		return Math.min(width, height);
	}

	// The longer side.
	public int max() {
		return Math.max(width, height);
	}
}
