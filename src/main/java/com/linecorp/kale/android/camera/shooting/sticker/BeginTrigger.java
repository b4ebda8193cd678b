package com.linecorp.kale.android.camera.shooting.sticker;

import java.util.EnumSet;
import java.util.Set;

/**
 * The face actions that start a sticker's trigger: each pairs its trigger type with the face action flag the face
 * tracker reports for it (FaceData.faceAction).
 */
public enum BeginTrigger {
    MOUTH_OPEN_BEGIN(TriggerType.MOUTH_OPEN_BEGIN, 0x4L),
    EYE_BLINK(TriggerType.EYE_BLINK, 0x2L),
    KISS(TriggerType.KISS, 0x4000L),
    PITCH_BEGIN(TriggerType.PITCH_BEGIN, 0x10L),
    BROW_JUMP_BEGIN(TriggerType.BROW_JUMP_BEGIN, 0x20L);

    public final TriggerType trigger;
    public final long faceAction;

    /**
     * The trigger types that a face action begins.
     */
    public static final Set<TriggerType> beginSet = EnumSet.noneOf(TriggerType.class);

    static {
        for (BeginTrigger bt : values()) {
            beginSet.add(bt.trigger);
        }
    }

    BeginTrigger(TriggerType trigger, long faceAction) {
        this.trigger = trigger;
        this.faceAction = faceAction;
    }
}
