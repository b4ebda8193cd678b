/*
 * Pairs four trigger states with int codes. valueOf(int) falls back to NONE for an unknown code,
 * so 7 gives NONE and cannot be told apart from a real 0.
 */
package com.peldatia.nb.common.camera.sticker;

public enum StickerConstants$Trigger {
    NONE(0), ON(1), OFF(2), KEEP(3);

    final int code;

    StickerConstants$Trigger(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static StickerConstants$Trigger valueOf(int code) {
        for (StickerConstants$Trigger trigger : StickerConstants$Trigger.values()) {
            if (code == trigger.getCode()) {
                return trigger;
            }
        }

        return StickerConstants$Trigger.NONE;
    }
}
