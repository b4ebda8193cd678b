/*
 * Named face locations, each built from a Builder that sets point indices p1 to p4, a scale and an
 * int code. The constructor copies the builder's six values into public mutable fields. Unset p3,
 * p4 and scale fall back to the builder defaults 36, 45 and 0.33f.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

public enum FaceLocationType {
    /**
     * Calling only p1 also sets p2, so FACE ends with p1 = p2 = 27, p3 = 36 and p4 = 45.
     */
    FACE(new Builder().p1(27).scale(1.4f).kuruValue(100)),
    FACE_CENTER(new Builder().p1(29).scale(1.4f).kuruValue(114)),
    EYES_CENTER(new Builder().p1(27).scale(1.4f).kuruValue(113)),
    /**
     * p2 is called after p1, so EYE_LT keeps p1 37 and p2 38, and its scale stays at the default
     * 0.33f.
     */
    EYE_LT(new Builder().p1(37).p2(38).kuruValue(103)),
    EYE_RT(new Builder().p1(43).p2(44).kuruValue(101)),
    EYE_LB(new Builder().p1(40).p2(41).kuruValue(104)),
    EYE_RB(new Builder().p1(46).p2(47).kuruValue(102)),
    NOSE(new Builder().p1(30).scale(1.4f).kuruValue(105)),
    NOSE_B(new Builder().p1(33).scale(1.4f).kuruValue(106)),
    NOSE_L(new Builder().p1(31).p2(32).kuruValue(108)),
    NOSE_R(new Builder().p1(34).p2(35).kuruValue(107)),
    /**
     * MOUTH replaces the default p3 and p4 with 48 and 54 and sets scale to 1.0f.
     */
    MOUTH(new Builder().p1(61).p2(64).p3(48).p4(54).scale(1.0f).kuruValue(109)),
    EYEBROW_L(new Builder().p1(19).p2(19).kuruValue(115)),
    EYEBROW_R(new Builder().p1(24).p2(24).kuruValue(116)),
    /**
     * No p2 call, so MOUTH_T gets p2 = 51 copied from p1.
     */
    MOUTH_T(new Builder().p1(51).p3(48).p4(54).scale(1.0f).kuruValue(110)),
    MOUTH_B(new Builder().p1(57).p3(48).p4(54).scale(1.0f).kuruValue(111)),
    CHIN(new Builder().p1(8).scale(1.4f).kuruValue(112));


    public int kuruValue;

    public static int PREBUILD_SIZE = 2;
    public int p1;
    public int p2;

    public int p3; // 축적의 기준
    public int p4; // 축적의 기준
    public float scale;

    FaceLocationType(Builder builder) {
        this.p1 = builder.p1;
        this.p2 = builder.p2;
        this.p3 = builder.p3;
        this.p4 = builder.p4;
        this.scale = builder.scale;
        this.kuruValue = builder.kuruValue;
    }

    /**
     * Identity check, so only FACE qualifies; FACE_CENTER and EYES_CENTER return false.
     */
    public boolean isFace() {
        return FACE == this;
    }

    public static final class Builder {
        private int p1;
        private int p2;
        private int p3 = 36;
        private int p4 = 45;
        private float scale = 0.33f;
        private int kuruValue;
        public Builder() {
        }
        public Builder p1(int p1) {
            // Also copies the value into p2, so a distinct p2 must be set after p1 or it is
            // overwritten.
            this.p1 = p1; p2(p1);return this;
        }
        public Builder p2(int p2) { this.p2 = p2; return this;}
        public Builder p3(int p3) { this.p3 = p3; return this; }
        public Builder p4(int p4) { this.p4 = p4; return this; }
        public Builder scale(float scale) { this.scale = scale; return this; }
        public Builder kuruValue(int kuruValue) {
            this.kuruValue = kuruValue; return this;
        }
    }
}
