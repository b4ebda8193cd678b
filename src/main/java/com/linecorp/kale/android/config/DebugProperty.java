package com.linecorp.kale.android.config;

public class DebugProperty {
    public static DebugProperty INSTANCE = new DebugProperty();
    public boolean debugFace = false;
    public boolean useRemoveBlemish = false;
    public float mouthOpenThreshold = .08f;
    public DebugFaceType debugFaceType = DebugFaceType.SENSETIME;
    /**
     * Each face type carries an explicit kuruValue, so reordering the constants does not change
     * the numbers, unlike ordinal().
     */
    public enum DebugFaceType {
        SENSETIME(0),
        ULSEE(1),
        SENSETIME_EXTRA(2),
        EYEBALL(3),
        ALL(4);

        public final int kuruValue;

        DebugFaceType(int kuruValue) {
            this.kuruValue = kuruValue;
        }
    }
}
