/*
 * Two singleton states of the layer eraser, one for entering and one for leaving brush mode. Each
 * has a private constructor, so INSTANCE is its only object.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser;

public interface LayerEraserState {

    final class EnterBrushMode implements LayerEraserState {
        public static final EnterBrushMode INSTANCE = new EnterBrushMode();

        private EnterBrushMode() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Equality is by type alone, and because the constructor is private, the only equal
            // object is INSTANCE itself.
            if (!(other instanceof EnterBrushMode)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A fixed constant keeps the hash consistent with type-only equality.
            return -429351948;
        }

        @Override
        public String toString() {
            return "EnterBrushMode";
        }
    }

    /**
     * Mirrors EnterBrushMode, with its own fixed hash and name.
     */
    final class ExitBrushMode implements LayerEraserState {
        public static final ExitBrushMode INSTANCE = new ExitBrushMode();

        private ExitBrushMode() {
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ExitBrushMode)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Fixed constant, different from EnterBrushMode's, matching type-only equality.
            return 1154379440;
        }

        @Override
        public String toString() {
            return "ExitBrushMode";
        }
    }
}
