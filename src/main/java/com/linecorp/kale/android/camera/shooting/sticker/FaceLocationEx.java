/*
 * Holds two arrays of int indices, one for location and one for scale, defaulting to {27} and {36,
 * 45}. The Builder and the copy constructor store the given arrays themselves rather than copies,
 * so changing an element through one instance changes it for every instance that shares that
 * array.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import unnamed.NoObfuscate;

public class FaceLocationEx {
    @NoObfuscate
    public int[] locationIndices = new int[] {27};
    @NoObfuscate
    public int[] scaleIndices = new int[] {36, 45};

    private FaceLocationEx(Builder builder) {
        locationIndices = builder.locationIndices;
        scaleIndices = builder.scaleIndices;
    }

    public final static class Builder {
        private int[] locationIndices = new int[] {27};
        private int[] scaleIndices = new int[] {36, 45};

        public Builder() {
        }

        public Builder locationIndices(final int[] val) {
            locationIndices = val;
            return this;
        }

        public Builder scaleIndices(final int[] val) {
            scaleIndices = val;
            return this;
        }

        public FaceLocationEx build() {
            return  new FaceLocationEx(this);
        }

    }

    public FaceLocationEx(FaceLocationEx template) {
        locationIndices = template.locationIndices;
        scaleIndices = template.scaleIndices;
    }

    public FaceLocationEx() { }
}
