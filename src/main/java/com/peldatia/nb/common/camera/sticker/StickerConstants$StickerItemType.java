/*
 * Maps an item's type text to a constant and to the item class tied to it. K uses the no-argument
 * constructor, so it keeps the default StickerItem class.
 */
package com.peldatia.nb.common.camera.sticker;

import android.text.TextUtils;

import com.peldatia.nb.common.object.model.VideoStickerItem;

import unnamed.DistortionStickerItem;
import unnamed.StickerItem;

public enum StickerConstants$StickerItemType {
    V(VideoStickerItem.class),
    K,
    D(DistortionStickerItem.class);

    public Class clazz = StickerItem.class;

    StickerConstants$StickerItemType(Class clazz) {
        this.clazz = clazz;
    }

    StickerConstants$StickerItemType(){
    }

    /**
     * Matches the exact, case-sensitive constant name. Unknown or null text falls back to K, so
     * "d" gives K, not D.
     */
    public static StickerConstants$StickerItemType find(String text) {
        for (StickerConstants$StickerItemType type : StickerConstants$StickerItemType.values()) {
            if (TextUtils.equals(text, type.name())) {
                return type;
            }
        }
        return K;
    }
}
