/*
 * Pairs the trigger kinds none, mouth and blink with int codes 0, 1 and 2.
 */
package com.peldatia.nb.common.camera.sticker;

public enum StickerConstants$TriggerType {
    NONE(0), MOUTH(1), BLINK(2);

    final int code;

    StickerConstants$TriggerType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Any code outside 0 to 2, such as -1, returns NONE rather than null, so callers always get a
     * constant.
     */
    public static StickerConstants$TriggerType valueOf(int code) {
        for (StickerConstants$TriggerType triggerType : StickerConstants$TriggerType.values()) {
            if (code == triggerType.getCode()) {
                return triggerType;
            }
        }
        return StickerConstants$TriggerType.NONE;
    }
}
