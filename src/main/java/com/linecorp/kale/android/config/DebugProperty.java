package com.linecorp.kale.android.config;

import com.linecorp.kale.android.camera.shooting.sticker.DrawType;

import java.util.EnumSet;
import java.util.Set;

import io.reactivex.subjects.BehaviorSubject;

public class DebugProperty {
    public static DebugProperty INSTANCE = new DebugProperty();
    public boolean debugFace = false;
    public boolean useRemoveBlemish = false;
    public float mouthOpenThreshold = .08f;
    /**
     * Multiplies the engine's elapsed time: 1 is normal speed.
     */
    public float engineSpeed = 1f;
    public DebugFaceType debugFaceType = DebugFaceType.SENSETIME;
    public BehaviorSubject<ChainConfig> chainConfig = BehaviorSubject.createDefault(new ChainConfig());

    /**
     * Which parts of a sticker's filter chain are drawn: every draw type not in skipped, and the face overlay when
     * debugFace is set.
     */
    public static class ChainConfig {
        public final Set<DrawType> skipped = EnumSet.noneOf(DrawType.class);
        public boolean debugFace = false;

        public boolean isOk(DrawType drawType) {
            return !skipped.contains(drawType);
        }
    }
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
