package com.linecorp.kale.android.config;

import com.linecorp.kale.android.camera.shooting.sticker.DrawType;

import java.util.EnumSet;
import java.util.Set;

import io.reactivex.subjects.BehaviorSubject;

public class DebugProperty {
    public static DebugProperty INSTANCE = new DebugProperty();
    public boolean debugFace = false;
    /**
     * Debug switch: while set, the photo editor's renderer skips the sticker pass. Off unless a debug screen sets it.
     */
    public boolean canSkipStickerRendering = false;
    public boolean useRemoveBlemish = false;
    public float mouthOpenThreshold = .08f;
    /**
     * Text stickers fill each text texture with a see-through white first, to show its bounds.
     */
    public boolean debugText = false;
    /**
     * Multiplies the engine's elapsed time: 1 is normal speed.
     */
    public float engineSpeed = 1f;
    public DebugFaceType debugFaceType = DebugFaceType.SENSETIME;
    public BehaviorSubject<ChainConfig> chainConfig = BehaviorSubject.createDefault(new ChainConfig());
    /**
     * Index of the landmark that DebugFace draws red; -1 marks none.
     */
    public int debugFacePoint = -1;

    /**
     * Sends the current chain config again, so that the filter chains built from it are built anew.
     */
    public void refreshFilterChain() {
        chainConfig.onNext(chainConfig.getValue());
    }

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

    /**
     * Frames per second at which the gallery editor repeats rendering while a render runs.
     */
    public static int galleryFps = 30;

    /**
     * Debug switch: while set, the engine keeps the face data it has and skips face updates. Off
     * unless a debug screen turns it on.
     */
    public static boolean holdFace = false;
}
