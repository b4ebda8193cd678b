/*
 * Names the face distortion groups, with isNone matching NONE and isJawLong matching CHIN_LONG
 * only; FaceDistortionCollection has no members.
 */
package com.linecorp.kale.android.filter.oasis.filter.utils;

public class FaceDistortion {

    public enum Group {
        NONE,
        SLIM,
        LIFT,
        FACE_SHORT,
        CHIN_SHORT,
        CHIN_LONG,
        EYE_ENLARGE,
        EYE_TAIL,
        SMALLER,
        FACE
        ;

        public boolean isNone() {
            return this == NONE;
        }

        public boolean isJawLong() {
            return this == CHIN_LONG;
        }
    }

    public static class FaceDistortionCollection {


    }
}
