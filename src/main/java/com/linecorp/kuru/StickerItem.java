/*
 * Declares one shared empty StickerItem instance in the static NULL field.
 */
package com.linecorp.kuru;

public class StickerItem {
    public static StickerItem NULL = new StickerItem();
}
