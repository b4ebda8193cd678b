/*
 * Stores a frame range and a repeat count, with NULL and the no-argument constructor both holding
 * zeros.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import unnamed.BaseItem;
import unnamed.Exposed;

@Exposed
public class TextRepeatItem extends BaseItem {
    public static final TextRepeatItem NULL = new TextRepeatItem();
    @Exposed
    public int startFrame, endFrame;
    @Exposed public int repeatCount;

    public TextRepeatItem(int startFrame, int endFrame, int repeatCount) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.repeatCount = repeatCount;
    }
    public TextRepeatItem() {
        startFrame = 0;
        endFrame = 0;
        repeatCount = 0;
    }
}
