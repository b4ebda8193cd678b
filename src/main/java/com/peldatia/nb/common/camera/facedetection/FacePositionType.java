/*
 * Turns integer codes into face position kinds. For most kinds it also picks a 2D point out of a
 * flat landmark array, using the PointFArrays helpers with fixed landmark indices. NULL and
 * CENTER_FACE keep the base getPointBySensetime, so they yield null. valueOf(int) is the way back
 * from a stored code to a constant.
 */
package com.peldatia.nb.common.camera.facedetection;

import android.graphics.PointF;

import unnamed.PointFArrays;

public enum FacePositionType {
    NULL(-1),
    CENTER_FACE(0),
    NOSE(1) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 46);
        }
    },
    MOUTH(2) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            // Uses the same two indices, 98 and 102, that MOUTH_TOP and MOUTH_BOTTOM each read on
            // their own.
            return PointFArrays.midpoint(landmarks, 98, 102);
        }
    },
    CENTER_EYE(3) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 43);
        }
    },
    LEFT_EYE(4) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 74);
        }
    },
    RIGHT_EYE(5) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 77);
        }
    },
    LEFT_CHIN(6) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 9);
        }
    },
    RIGHT_CHIN(7) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 23);
        }
    },
    BOTTOM_CHIN(8) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 16);
        }
    },
    LEFT_CHEEK(9) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.centroid(landmarks, 3, 9, 82);
        }
    },
    RIGHT_CHEEK(10) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.centroid(landmarks, 23, 29, 83);
        }
    },
    LEFT_NOSTRIL(11) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            // Shares the 0.25f factor and the 46/49 index pair with RIGHT_NOSTRIL. Only the first
            // index pair differs between the two nostrils.
            return PointFArrays.offsetMidpoint(landmarks, 47, 48, 0.25f, 46, 49);
        }
    },
    RIGHT_NOSTRIL(12) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.offsetMidpoint(landmarks, 50, 51, 0.25f, 46, 49);
        }
    },
    MOUTH_TOP(13) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 98);
        }
    },
    MOUTH_BOTTOM(14) {
        @Override
        public PointF getPointBySensetime(float[] landmarks) {
            return PointFArrays.getPoint(landmarks, 102);
        }
    };

    private final int mCode;

    FacePositionType(int code) {
        this.mCode = code;
    }

    /**
     * Overloads the built-in valueOf(String) with a lookup by code. A negative code returns null
     * before the scan, so NULL (-1) is never returned: valueOf(-1) gives null. Codes 0 to 14 give
     * their constant, and any other code also gives null.
     */
    public static FacePositionType valueOf(int faceMux) {
        if (faceMux < 0) return null;
        for (FacePositionType type : FacePositionType.values()) {
            if (type.getCode() == faceMux) return type;

        }

        return null;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Checks for the NULL constant, not for a Java null. Because valueOf(int) never returns NULL,
     * callers of that method must test for a plain null instead.
     */
    public boolean isNull() {
        return NULL == this;
    }

    /**
     * Default for constants without an override, currently NULL and CENTER_FACE. Callers must
     * expect null here.
     */
    public PointF getPointBySensetime(float[] landmarks) {
        return null;
    }
}
