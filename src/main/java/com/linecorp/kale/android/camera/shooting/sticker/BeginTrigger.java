package com.linecorp.kale.android.camera.shooting.sticker;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The face triggers that start an effect when the face begins a motion. The engine keeps one slot
 * per value, in declaration order (KuruConfig.triggerMaxDurations).
 */
public enum BeginTrigger {
    MOUTH_OPEN_BEGIN(TriggerType.MOUTH_OPEN_BEGIN),
    EYE_BLINK(TriggerType.EYE_BLINK),
    KISS(TriggerType.KISS),
    PITCH_BEGIN(TriggerType.PITCH_BEGIN),
    BROW_JUMP_BEGIN(TriggerType.BROW_JUMP_BEGIN);

    public static final Set<TriggerType> beginSet;

    static {
        EnumSet<TriggerType> set = EnumSet.noneOf(TriggerType.class);
        for (BeginTrigger bt : values()) {
            set.add(bt.trigger);
        }
        beginSet = Collections.unmodifiableSet(set);
    }

    public final TriggerType trigger;

    BeginTrigger(TriggerType trigger) {
        this.trigger = trigger;
    }
}
